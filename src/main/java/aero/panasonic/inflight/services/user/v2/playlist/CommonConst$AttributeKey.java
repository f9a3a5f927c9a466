/*
 * String constants naming the attribute keys of media-queue and playback messages, such as
 * indices, modes, track codes and state. Defining each key once keeps every reader and writer of a
 * payload on the same spelling.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

public class CommonConst$AttributeKey {
    public static final String AUTOPLAY = "autoplay";
    public static final String CODE = "code";
    public static final String COUNT = "count";
    public static final String CURRENT_INDEX = "current_index";
    public static final String DATA = "data";
    /**
     * The constant names drop the "_code" suffix that both key strings carry.
     */
    public static final String DEFAULT_SOUNDTRACK = "default_soundtrack_code";
    public static final String DEFAULT_SUBTITLE = "default_subtitle_code";
    public static final String DIRECTION = "direction";
    public static final String HAS_NEXT = "has_next";
    /**
     * The shortened name maps to the full word "has_previous", while HAS_NEXT keeps "has_next".
     */
    public static final String HAS_PREV = "has_previous";
    public static final String IDS = "ids";
    public static final String INDEX = "index";
    public static final String ITEMS = "items";
    public static final String LAST_UPDATED = "last_updated";
    public static final String MODE = "mode";
    public static final String PAYLOAD = "payload";
    public static final String PLAYBACK_STATE = "playback_state";
    public static final String REPEAT_MODE = "repeat_mode";
    public static final String SHUFFLE_MODE = "shuffle_mode";
    public static final String SOURCE = "source";
    public static final String START_INDEX = "start_index";
    public static final String START_OFFSET = "start_offset";
    public static final String STATE = "state";
}
