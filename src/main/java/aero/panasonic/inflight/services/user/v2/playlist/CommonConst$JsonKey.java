/*
 * String keys for the top-level fields of JSON request messages, plus the version value those
 * messages carry.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

public class CommonConst$JsonKey {
    public static final String ARGS = "args";
    public static final String METHOD_NAME = "methodname";
    public static final String REQUEST_ID = "request_id";
    public static final String SEAT_FAVORITES_LIST = "seat_favorites_list";
    public static final String TYPE = "type";
    public static final String VERSION = "version";

    /**
     * This is a value, not a key, and it pairs by name with the VERSION key.
     */
    public static final String VERSION_VALUE = "2.0";
}
