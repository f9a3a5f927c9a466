/*
 * Holds the string literals used to build and read the playlist JSON messages, grouped into nested
 * classes by role: message types, method names, argument keys and words, top-level JSON keys,
 * attribute keys, queue operations and attribute values. Each constant's string value is what
 * appears in the JSON, so renaming a constant is harmless but changing its value changes the
 * message. The nested classes are inner classes that hold only compile-time String constants,
 * which is what lets them declare static members; code reads them statically, as in
 * CommonConst.Args.NAME, without creating an instance.
 */
package aero.panasonic.inflight.services.user.v2.playlist;

/**
 * Common constants used by all playlist object.
 *
 */
class CommonConst {
	/**
	 * The two types share the jsonwsp/ prefix and differ only after the slash, so compare the
	 * whole string.
	 */
	public class Type {
		/** Method invocation message type */
		public static final String RESPONSE = "jsonwsp/response";
		/** Property sync message type */
		public static final String PROPERTY_SYNC = "jsonwsp/propertySync";
	}

	/**
	 * METHOD_NAME holds the same string as JsonKey.METHOD_NAME, so either constant names the same
	 * key; the remaining entries are method name strings.
	 */
	public class MethodName {

		/** The name of a property passed in the request. */
		public static final String METHOD_NAME = "methodname";

		/**
		 * Pairs with METHOD_SET_PROPERTY below; the two values differ only in their first word.
		 */
		public static final String METHOD_GET_PROPERTY = "getProperty";
		/** Method name used in request. */
		public static final String METHOD_SET_PROPERTY = "setProperty";

		/** Method name used in request. */
		public static final String METHOD_CONTROL_MEDIA = "controlMedia";

		/** Method name used in request. */
		public static final String METHOD_CONTROL_MEDIA_QUEUE = "controlMediaQueue";

		/** Method name used in request. */
		public static final String METHOD_CONTROL_FAVORITES_LIST = "controlFavoritesList";

		/**
		 * This and the pairing entries below have no doc comment; their meaning rests only on the
		 * strings they hold.
		 */
		public static final String METHOD_INIT_PAIR = "initiatePair";

		public static final String METHOD_UNPAIR = "unpair";

		/**
		 * The constant's name is used as it stands, while its value is pairingGuiDisplay; code
		 * that matches incoming names must compare against the value.
		 */
		public static final String METHOD_PAIRING_GUI_DSIPLAY = "pairingGuiDisplay";

		public static final String METHOD_PAIRING_GUI_ACTION = "pairingGuiAction";

		public static final String METHOD_LAUNCH_MEDIA = "launchMedia";

		public static final String METHOD_MEDIA_QUEUE_EVENT = "mediaQueueEvent";

		public static final String METHOD_PAIR_EVENT = "pairEvent";

		/**
		 * The two volume method names share the volume prefix and differ in their last word, so an
		 * exact comparison is needed.
		 */
		public static final String METHOD_VOLUME_STEP = "volumeStep";

		public static final String METHOD_VOLUME_SET = "volumeSet";

	}

	/**
	 * Mixes key names such as TARGET, OPERATION and VALUE with plain words such as STOP, PLAY and
	 * NEXT; all are lowercase or camelCase exactly as written, and matching is case-sensitive.
	 */
	public class Args {
		/** Name used in request/response payloads. */
		public static final String NAME = "name";

		/**
		 * The value is categoryId, not the abbreviation in the constant name; search payloads for
		 * the string.
		 */
		public static final String CID = "categoryId";
		/** Target portion of the request. */
		public static final String TARGET = "target";

		/** Target portion of the request. */
		public static final String OPERATION_ARGS = "operation_args";

		/** Target portion of the request. */
		public static final String OPERATION = "operation";

		/** Target portion of the request. */
		public static final String VALUE_ARGS = "value_args";

		/** Target portion of the request. */
		public static final String VALUE = "value";

		/** Target portion of the request. */
		public static final String IDENTIFIER = "identifier";

		/** Args portion of the request. */
		public static final String PAYLOAD = "payload";
		
		public static final String STEP = "step";
		
		public static final String STOP = "stop";
		
		public static final String PAUSE = "pause";
		
		public static final String PLAY = "play";

		/** Play Media Type*/
		public static final String CONTENTTYPE = "contentType";

		/**
		 * SEEKTO is camelCase, while STEPFORWARD and STEPBACKWARD below are all lowercase; an
		 * equals check on a differently cased word will not match.
		 */
		public static final String SEEKTO = "seekTo";
		
		public static final String STEPFORWARD = "stepforward";
		
		public static final String STEPBACKWARD = "stepbackward";
		
		/**
		 * PREV holds the full word previous, not the abbreviation.
		 */
		public static final String PREV = "previous";
		
		public static final String NEXT = "next";

		/**
		 * From here Args switches to snake_case keys, except ELAPSEDTIME and the two
		 * setQueueDefault entries, which are camelCase.
		 */
		public static final String REMOTE_MEDIA_QUEUE = "remote_media_queue";

		public static final String SOUNDTRACK = "soundtrack_code";

		public static final String SUBTITLE = "subtitle_code";

		public static final String PARENT_MEDIA_URI = "parent_media_uri";

		public static final String ELAPSEDTIME = "elapsedTime";

		/**
		 * SETSOUNDTRACK and SETSUBTITLE hold setQueueDefaultSoundtrack and
		 * setQueueDefaultSubtitle, which differ from Operation.SET_DEFAULT_SOUNDTRACK and
		 * SET_DEFAULT_SUBTITLE, so the two groups are not interchangeable.
		 */
		public static final String SETSOUNDTRACK = "setQueueDefaultSoundtrack";

		public static final String SETSUBTITLE = "setQueueDefaultSubtitle";

		public static final String NOW_PLAYLING = "now_playing";

		/**
		 * The pairing entries share the pair_ prefix, except PAIR_GUI_ACTION_ERROR, whose value
		 * begins with pairing_.
		 */
		public static final String PAIR_ERROR = "pair_error";

		public static final String PAIR_STATUS = "pair_status";

		public static final String UNPAIR_ERROR = "unpair_error";

		public static final String PAIR_STATUS_CHANGED = "pair_status_changed";

		public static final String PAIR_GUI_ACTION_ERROR = "pairing_gui_action_error";

		/**
		 * Nested inside Args, so it is reached as CommonConst.Args.OperationValue; all four values
		 * begin with show_ and end with _screen.
		 */
		public class OperationValue {
			public static final String SHOW_PAIR_COMPLETED_SCREEN = "show_pair_completed_screen";

			public static final String SHOW_CONFIRMATION_REQUIRED_SCREEN = "show_confirmation_required_screen";

			public static final String SHOW_UNPAIR_COMPLETED_SCREEN = "show_unpair_completed_screen";

			public static final String SHOW_PASSCODE_SCREEN = "show_passcode_screen";
		}
		
	}

	/**
	 * VERSION_VALUE is the value written under the VERSION key, not a key itself.
	 */
	public class JsonKey {

		/** JSON version */
		public static final String VERSION = "version";

		/** Request identifier */
		public static final String REQUEST_ID = "request_id";

		/** JSON version value */
		public static final String VERSION_VALUE = "2.0";

		/** Message type. */
		public static final String TYPE = "type";

		/** Arguments passed with the method. */
		public static final String ARGS = "args";

		/** The name of a property passed in the request. */
		public static final String METHOD_NAME = "methodname";

		/**
		 * The only snake_case key in JsonKey; the others are single lowercase words.
		 */
		public static final String SEAT_FAVORITES_LIST = "seat_favorites_list";
	}

	/**
	 * All keys are snake_case or single lowercase words; PAYLOAD holds the same string as
	 * Args.PAYLOAD.
	 */
	public class AttributeKey {

		public static final String ITEMS = "items";
		public static final String IDS = "ids";
		public static final String COUNT = "count";
		public static final String SHUFFLE_MODE = "shuffle_mode";
		public static final String INDEX = "index";
		public static final String LAST_UPDATED = "last_updated";
		public static final String REPEAT_MODE = "repeat_mode";
		public static final String PAYLOAD = "payload";
		/**
		 * HAS_PREV is abbreviated in the constant name, but its value is has_previous, unlike
		 * HAS_NEXT.
		 */
		public static final String HAS_NEXT = "has_next";
		public static final String STATE = "state";
		public static final String CODE = "code";
		public static final String CURRENT_INDEX = "current_index";
		public static final String DATA = "data";
		public static final String HAS_PREV = "has_previous";
		public static final String PLAYBACK_STATE = "playback_state";
		public static final String SOURCE = "source";
		public static final String START_OFFSET = "start_offset";
		public static final String DIRECTION = "direction";
		public static final String AUTOPLAY = "autoplay";
		public static final String START_INDEX = "start_index";
		public static final String MODE = "mode";
		/**
		 * Both default keys keep the _code suffix, matching Args.SOUNDTRACK and Args.SUBTITLE.
		 */
		public static final String DEFAULT_SOUNDTRACK = "default_soundtrack_code";
		public static final String DEFAULT_SUBTITLE = "default_subtitle_code";
	}

	/**
	 * Operation names are camelCase, in contrast with the snake_case keys in AttributeKey.
	 */
	public class Operation {
		public static final String LOAD_ITEMS = "loadItems";
		public static final String ADD_ITEMS = "addItems";
		public static final String REMOVE_ITEMS = "removeItems";
		public static final String CLEAR_ITEMS = "clearItems";
		public static final String SET_DEFAULT_SOUNDTRACK = "setDefaultSoundtrack";
		public static final String SET_DEFAULT_SUBTITLE = "setDefaultSubtitle";
		public static final String SET_REPEAT_MODE = "setRepeatMode";
		public static final String SET_SHUFFLE_MODE = "setShuffleMode";
		public static final String PLAY_QUEUE = "playQueue";
		public static final String STOP_QUEUE = "stopQueue";
		public static final String PAUSE_QUEUE = "pauseQueue";
		public static final String JUMP_TO_INDEX = "jumpToIndex";
		public static final String JUMP_TO_NEXT = "jumpToNext";
		public static final String JUMP_TO_PREVIOUS = "jumpToPrevious";
	}

	/**
	 * The first three entries are direction values; the queue_ entries that follow name change
	 * kinds, each ending in _changed.
	 */
	public class AttributeValue {
		public static final String DIRECTION_END = "end";
		public static final String DIRECTION_START = "start";
		public static final String DIRECTION_UNDEFINED = "undefined";
		public static final String QUEUE_ITEMS_CHANGED = "queue_items_changed";
		public static final String QUEUE_REPEAT_MODE_CHANGED = "queue_repeat_mode_changed";
		public static final String QUEUE_SHUFFLE_MODE_CHANGED = "queue_shuffle_mode_changed";
		public static final String QUEUE_PLAYBACK_STATE_CHANGED = "queue_playback_state_changed";
		public static final String QUEUE_INDEX_CHANGED = "queue_index_changed";
		public static final String QUEUE_SOUNDTRACK_CHANGED = "queue_soundtrack_changed";
		public static final String QUEUE_SUBTITLE_CHANGED = "queue_subtitle_changed";
		public static final String QUEUE_HAS_NEXT_PREVIOUS_CHANGED = "queue_has_next_previous_changed";
		/**
		 * The only capitalised value in this class; compare it case-sensitively.
		 */
		public static final String PLAYERID_MEDIAQUEUEPALYER= "MediaQueuePlayer";
	}
	
}
