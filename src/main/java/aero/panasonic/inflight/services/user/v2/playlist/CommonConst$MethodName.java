/*
 * String constants for the method names carried in request messages. They cover pairing, media and
 * queue control, properties, favorites and volume.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

public class CommonConst$MethodName {
    public static final String METHOD_CONTROL_FAVORITES_LIST = "controlFavoritesList";
    public static final String METHOD_CONTROL_MEDIA = "controlMedia";
    public static final String METHOD_CONTROL_MEDIA_QUEUE = "controlMediaQueue";
    public static final String METHOD_GET_PROPERTY = "getProperty";
    public static final String METHOD_INIT_PAIR = "initiatePair";
    public static final String METHOD_LAUNCH_MEDIA = "launchMedia";
    public static final String METHOD_MEDIA_QUEUE_EVENT = "mediaQueueEvent";
    /**
     * Holds the same "methodname" string as the METHOD_NAME key in CommonConst$JsonKey, so it
     * names the field itself rather than a method.
     */
    public static final String METHOD_NAME = "methodname";
    public static final String METHOD_PAIRING_GUI_ACTION = "pairingGuiAction";
    public static final String METHOD_PAIRING_GUI_DSIPLAY = "pairingGuiDisplay";
    public static final String METHOD_PAIR_EVENT = "pairEvent";
    public static final String METHOD_SET_PROPERTY = "setProperty";
    public static final String METHOD_UNPAIR = "unpair";
    public static final String METHOD_VOLUME_SET = "volumeSet";
    public static final String METHOD_VOLUME_STEP = "volumeStep";
}
