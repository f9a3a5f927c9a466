/*
 * String constants for attribute values: direction markers, a player identifier, and event types
 * that each name one kind of media-queue change.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

public class CommonConst$AttributeValue {
    /**
     * Direction values are start, end, and an explicit undefined case.
     */
    public static final String DIRECTION_END = "end";
    public static final String DIRECTION_START = "start";
    public static final String DIRECTION_UNDEFINED = "undefined";
    public static final String PLAYERID_MEDIAQUEUEPALYER = "MediaQueuePlayer";
    /**
     * Each event type below names which queue attribute changed, such as index, items, modes,
     * playback state or tracks.
     */
    public static final String QUEUE_HAS_NEXT_PREVIOUS_CHANGED = "queue_has_next_previous_changed";
    public static final String QUEUE_INDEX_CHANGED = "queue_index_changed";
    public static final String QUEUE_ITEMS_CHANGED = "queue_items_changed";
    public static final String QUEUE_PLAYBACK_STATE_CHANGED = "queue_playback_state_changed";
    public static final String QUEUE_REPEAT_MODE_CHANGED = "queue_repeat_mode_changed";
    public static final String QUEUE_SHUFFLE_MODE_CHANGED = "queue_shuffle_mode_changed";
    public static final String QUEUE_SOUNDTRACK_CHANGED = "queue_soundtrack_changed";
    public static final String QUEUE_SUBTITLE_CHANGED = "queue_subtitle_changed";
}
