package aero.panasonic.inflight.services;

/**
 * The Class InFlightAPIConstants containing the the constants needed for Inflight.
 */

public final class InFlightAPIConstants {

    /**
     * The Constant SYSTEM_V1_SERVICE.
     */
    public static final String SYSTEM_V1_SERVICE="SystemV1";

    /**
     * The Constant SHELL_APP_V1_SERVICE.
     */
    public static final String SHELL_APP_V1_SERVICE="ShellAppV1";

    /**
     * The Constant METADATA_V1_SERVICE.
     */
    public static final String METADATA_V1_SERVICE="MetadataV1";

    /**
     * The Constant GND_METADATA_V1_SERVICE.
     */
    public static final String GND_METADATA_V1_SERVICE="GroundMetadataV1";

    /**
     * The Constant FLIGHTDATA_V1_SERVICE.
     */
    public static final String FLIGHTDATA_V1_SERVICE="FlightdataV1";

    /**
     * The Constant BROADCAST_MAP_V1_SERVICE.
     */
    public static final String BROADCAST_MAP_V1_SERVICE="BroadcastMapV1";

    /**
     * The Constant AIRPORT_INFO_V1_SERVICE.
     */
    public static final String AIRPORT_INFO_V1_SERVICE="AirportInfoV1";

    /**
     * The Constant PARENTAL_CONTROL_V1_SERVICE.
     */
    public static final String PARENTAL_CONTROL_V1_SERVICE="ParentalControlV1";

    /**
     * The Constant SYSTEM_SERVICE_INFO_V1_SERVICE.
     */
    public static final String SYSTEM_SERVICE_INFO_V1_SERVICE="SystemServiceInfoV1";

    /**
     * The Constant SHOPPING_V1_SERVICE.
     */
    public static final String SHOPPING_V1_SERVICE="ShoppingV1";

    /**
    * The Constant HOSPITALITY_V1_SERVICE.
    */
    public static final String HOSPITALITY_V1_SERVICE="HospitalityV1";

    /**
    * The Constant SERVICE_DISCOVERY_V1_SERVICE.
    */
    public static final String SERVICE_DISCOVERY_V1_SERVICE="ServiceDiscoveryV1";

    /**
     * The Constant MEDIA_PLAYER_V1_SERVICE.
     */

    public static final String MEDIA_PLAYER_V1_SERVICE = "MediaPlayerV1";


    /**
     * The Class IntentExtras.
     */
    public static final class IntentExtras{

        /**
         * The Constant STRING_EXTRAS_EVENT_NAME.
         */
        public static final String STRING_EXTRAS_EVENT_NAME = "eventName";

        /**
         * The Constant STRING_EXTRAS_SERVICE_INSTANCE_ID.
         */
        public static final String STRING_EXTRAS_SERVICE_INSTANCE_ID = "serviceInstanceId";

        /**
         * The Constant BUNDLE_EXTRAS_EVENT_DATA.
         */
        public static final String BUNDLE_EXTRAS_EVENT_DATA = "data";

        /**
         * The Constant EVENT_DATA_PA_STATE.
         */
        public static final String EVENT_DATA_PA_STATE="pa_state";

        /**
         * The Constant EVENT_DATA_WEIGHT_ON_WHEELS_STATE.
         */
        public static final String EVENT_DATA_WEIGHT_ON_WHEELS_STATE="weight_on_wheels";

        /**
         * The Constant EVENT_DATA_DECOMPRESSION_STATE.
         */
        public static final String EVENT_DATA_DECOMPRESSION_STATE="decompression";

        /**
         * The Constant EVENT_DATA_LOCAL_NETWORK_AVAILABILITY_STATE.
         */
        public static final String EVENT_DATA_LOCAL_NETWORK_AVAILABILITY_STATE="online";

        /**
         * The Constant EVENT_DATA_PORTAL_NOTIFICATION_MESSAGE.
         */
        public static final String EVENT_DATA_PORTAL_NOTIFICATION_MESSAGE="message";

        /**
         * The Constant EVENT_DATA_PORTAL_NOTIFICATION_VALUE.
         */
        public static final String EVENT_DATA_PORTAL_NOTIFICATION_VALUE="value";

        /**
         * The Constant EVENT_DATA_MEDIA_SOUNDTRACK.
         */
        public static final String EVENT_DATA_MEDIA_SOUNDTRACK="soundtrack";

        /**
         * The Constant EVENT_DATA_MEDIA_SUBTITLE.
         */
        public static final String EVENT_DATA_MEDIA_SUBTITLE="subtitle";

        /**
         * The Constant EVENT_DATA_PORTAL_NOTIFICATION_MESSAGE_VERSION.
         */
        public static final String EVENT_DATA_PORTAL_NOTIFICATION_MESSAGE_VERSION="ifapi.avod.version";

        /**
         * The Constant EVENT_DATA_PORTAL_NOTIFICATION_MESSAGE_EXIT.
         */
        public static final String EVENT_DATA_PORTAL_NOTIFICATION_MESSAGE_EXIT="ifapi.avod.exit";

        /**
         * This is the key of the system state value in event data. Keys are matched as exact,
         * case-sensitive strings.
         */
        public static final String EVENT_DATA_SYSTEM_STATE="state";
        /**
         * This is the key of the portal URL in event data.
         */
        public static final String EVENT_DATA_PORTAL_URL="url";

        /**
         * The Constant EVENT_DATA_ERROR_WARNING_CODE.
         */
        public static final String EVENT_DATA_ERROR_WARNING_CODE="code";

        /**
         * The event data media current time.
         */
        public static final String EVENT_DATA_MEDIA_CURRENT_TIME="currentTime";

        /**
         * The event data media duration.
         */
        public static final String EVENT_DATA_MEDIA_DURATION="duration";

        /**
         * The event data media volume level.
         */
        public static final String EVENT_DATA_MEDIA_VOLUME_LEVEL="volumeLevel";

        /**
         * The event data media current index.
         */
        public static final String EVENT_DATA_MEDIA_CURRENT_INDEX="currentIndex";

        /**
         * The event data media seek range info.
         */
        public static final String EVENT_DATA_MEDIA_SEEK_RANGE_INFO="seek_range_info";

        /**
         * This is the key of the media display state in event data. Like the other keys here, it
         * must be used exactly as written.
         */
        public static final String EVENT_DATA_MEDIA_DISPLAY_STATE="displayState";

        /**
         * The event data media playlist.
         */
        public static final String EVENT_DATA_MEDIA_PLAYLIST="playlist";

    }

    /**
     * The system event.
     */

    public static final String ACTION_SYSTEM_EVENT = "aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT";

    /**
     * The media player event.
     */
    public static final String ACTION_MEDIAPLAYER_EVENT = "aero.panasonic.inflight.services.mediaplayer.MEDIA_PLAYER_EVENT";

    /**
     * The shell app event.
     */

    public static final String ACTION_SHELLAPP_EVENT = "aero.panasonic.inflight.services.shellapp.MEDIA_PLAYER_EVENT";


}
