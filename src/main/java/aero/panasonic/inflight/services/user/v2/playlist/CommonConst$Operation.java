package aero.panasonic.inflight.services.user.v2.playlist;

/**
 * Operation names. SET_DEFAULT_SOUNDTRACK and SET_DEFAULT_SUBTITLE differ from
 * CommonConst$Args.SETSOUNDTRACK and SETSUBTITLE, so the two sets cannot stand in for each other.
 */
public class CommonConst$Operation {
    public static final String ADD_ITEMS = "addItems";
    public static final String CLEAR_ITEMS = "clearItems";
    public static final String JUMP_TO_INDEX = "jumpToIndex";
    public static final String JUMP_TO_NEXT = "jumpToNext";
    public static final String JUMP_TO_PREVIOUS = "jumpToPrevious";
    public static final String LOAD_ITEMS = "loadItems";
    public static final String PAUSE_QUEUE = "pauseQueue";
    public static final String PLAY_QUEUE = "playQueue";
    public static final String REMOVE_ITEMS = "removeItems";
    public static final String SET_DEFAULT_SOUNDTRACK = "setDefaultSoundtrack";
    public static final String SET_DEFAULT_SUBTITLE = "setDefaultSubtitle";
    public static final String SET_REPEAT_MODE = "setRepeatMode";
    public static final String SET_SHUFFLE_MODE = "setShuffleMode";
    public static final String STOP_QUEUE = "stopQueue";
}
