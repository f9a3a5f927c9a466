package aero.panasonic.inflight.services.user.v2.playlist;

/**
 * Constant strings used as argument keys and values. Code that matches on them compares the string
 * value, so renaming a constant is harmless but changing its value is not.
 */
public class CommonConst$Args {
    public static final String CID = "categoryId";
    public static final String CONTENTTYPE = "contentType";
    public static final String ELAPSEDTIME = "elapsedTime";
    public static final String IDENTIFIER = "identifier";
    public static final String NAME = "name";
    public static final String NEXT = "next";
    public static final String NOW_PLAYLING = "now_playing";
    public static final String OPERATION = "operation";
    public static final String OPERATION_ARGS = "operation_args";
    public static final String PAIR_ERROR = "pair_error";
    public static final String PAIR_GUI_ACTION_ERROR = "pairing_gui_action_error";
    public static final String PAIR_STATUS = "pair_status";
    public static final String PAIR_STATUS_CHANGED = "pair_status_changed";
    public static final String PARENT_MEDIA_URI = "parent_media_uri";
    public static final String PAUSE = "pause";
    /**
     * PAYLOAD has the same value as CommonConst$AttributeKey.PAYLOAD, so either constant reads the
     * same entry.
     */
    public static final String PAYLOAD = "payload";
    public static final String PLAY = "play";
    public static final String PREV = "previous";
    public static final String REMOTE_MEDIA_QUEUE = "remote_media_queue";
    public static final String SEEKTO = "seekTo";
    /**
     * These values ("setQueueDefault...") differ from CommonConst$Operation.SET_DEFAULT_SOUNDTRACK
     * and SET_DEFAULT_SUBTITLE. The two sets are not interchangeable.
     */
    public static final String SETSOUNDTRACK = "setQueueDefaultSoundtrack";
    public static final String SETSUBTITLE = "setQueueDefaultSubtitle";
    public static final String SOUNDTRACK = "soundtrack_code";
    public static final String STEP = "step";
    public static final String STEPBACKWARD = "stepbackward";
    public static final String STEPFORWARD = "stepforward";
    public static final String STOP = "stop";
    public static final String SUBTITLE = "subtitle_code";
    public static final String TARGET = "target";
    public static final String UNPAIR_ERROR = "unpair_error";
    public static final String VALUE = "value";
    public static final String VALUE_ARGS = "value_args";

    /**
     * Screen names, kept apart from the keys above. They are compile-time constants, so they are
     * usable without an instance of this inner class.
     */
    public class OperationValue {

        public static final String SHOW_CONFIRMATION_REQUIRED_SCREEN = "show_confirmation_required_screen";
        public static final String SHOW_PAIR_COMPLETED_SCREEN = "show_pair_completed_screen";
        public static final String SHOW_PASSCODE_SCREEN = "show_passcode_screen";
        public static final String SHOW_UNPAIR_COMPLETED_SCREEN = "show_unpair_completed_screen";
    }
}
