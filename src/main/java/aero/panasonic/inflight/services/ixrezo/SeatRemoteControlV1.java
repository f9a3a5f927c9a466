package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote control front end; every instance shares the single NowPlayingManager held in
 * controlCore.
 */
public class SeatRemoteControlV1  {


    /**
     * This enum defines error codes that returned when sending key events
     */
    public enum KeyEventError {
        /**
         * The stored value 1400 is not the id; getErrorId returns the ordinal, 0.
         */
        ERROR_KEY_EVENT_DROPPED(1400);

        private int value;

        KeyEventError(int value) {
            this.value = value;
        }

        public final int getErrorId() {
            return this.ordinal();
        }

        public static KeyEventError getKeyEventErrorById(int id) {

            // Indexes by ordinal, so only 0 is valid; any other id throws
            // ArrayIndexOutOfBoundsException.
            return KeyEventError.values()[id];
        }
        /**
         * A null error throws NullPointerException at the switch; the default branch is reached by
         * no constant.
         */
        public static String getErrorMessage(KeyEventError error) {
            switch(error) {
                case ERROR_KEY_EVENT_DROPPED:
                    return "Input key buffer reached limit";

                default:
                    return "Error code not found.";
            }
        }
    }

    /**
     * This interface defines the set of callback methods that will be invoked by SDK on key event error.
     */

    public interface SeatKeyEventErrorListener {
        /**
         * This method will be called whenever key event drop error occurs
         * @param error {@link KeyEventError}.
         */
        void onKeyEventError(KeyEventError error);
    }

    public interface SeatMediaRemoteControllerChangedListener {
        void onSeatMediaRemoteControllerChanged(ArrayList<SeatMediaRemoteController> seatMediaRemoteControllers);
    }

    /**
     * This interface provides methods to monitor remote control
     * operation
     */
    public interface SeatRemoteControlListener extends IxreZoV1.SeatParingListener {
        /**
         * This method will be called when success to sending command.
         */
        void onSeatRemoteControlCommandSendSuccess();

        /**
         * This method will be called when failed to send command.
         * @param error command send error.
         */
        void onSeatRemoteControlCommandSendError(Error error);
    }

    /**
     * Media types.
     */
    public enum MediaType {
        DEFAULT,
        VIDEO,
        VIDEOAGGREGATE,
        AUDIO,
        AUDIOAGGREGATE,;

        /**
         * Returns integer value of current media type.
         * @return the media type as an integer
         */
        public final int getMediaTypeId() {
            // Ids are ordinals: DEFAULT 0, VIDEO 1, VIDEOAGGREGATE 2, AUDIO 3, AUDIOAGGREGATE 4;
            // reordering changes them.
            return this.ordinal();
        }

        /**
         * Returns media type object by ID.
         * @param type Media type id to get corresponding media type object.
         * @return the media type object associated to a media type id
         *
         */
        public static MediaType getMediaTypeById(int type) {
            // Only 0 to 4 are valid; other ids throw ArrayIndexOutOfBoundsException.
            return MediaType.values()[type];
        }
    }

    /**
     * Error Type.
     */
    public  enum Error {
        /**
         * Ids come from the ordinal, not the stored value: ERROR_UNKNOWN is 0 and ERROR_NOT_PAIRED
         * is 6, not 1506.
         */
        ERROR_UNKNOWN(1500),
        ERROR_BAD_REQUEST(1501),
        ERROR_INTERNAL(1502),
        ERROR_TIMEOUT(1503),
        ERROR_BAD_RESPONSE(1504),
        ERROR_SERVICE_NOT_FOUND(1505),
        ERROR_NOT_PAIRED(1506),
        ERROR_PA_IN_PROGRESS(1507),
        ;
        private int value;

        Error(int value) {
            this.value = value;
        }

        public final int getErrorId() {
            return this.ordinal();
        }

        public static Error getSeatMediaRemoteControlErrorById(int id) {

            // Takes the ordinal id, 0 to 7; anything else throws ArrayIndexOutOfBoundsException.
            return Error.values()[id];
        }

        /**
         * A null error throws NullPointerException at the switch; every constant has its own
         * message.
         */
        public static String getErrorMessage(Error error) {
            switch(error) {
                case ERROR_UNKNOWN:
                    return "The request has failed due to an unknown error.";
                case ERROR_BAD_REQUEST:
                    return "The request has failed due to missing or invalid parameters.";
                case ERROR_INTERNAL:
                    return "The request has failed due to an inernal error.";
                case ERROR_TIMEOUT:
                    return "The request has failed due to a delayed response from the seatback monitor.";
                case ERROR_BAD_RESPONSE:
                    return "The request has failed due to an unexpected response from the server.";
                case ERROR_SERVICE_NOT_FOUND:
                    return "The request has failed due to pairing service not found";
                case ERROR_NOT_PAIRED:
                    return "The request has failed due to the device not being paired.";
                case ERROR_PA_IN_PROGRESS:
                    return "The request has failed due to a passenger announcement being in progress on the seatback monitor. ";
                default:
                    return "Error code not found.";
            }
        }
    }

    public interface SeatRemoteControllerInfoChangedListener {
        void onSeatMediaRemoteControllerInfoChanged(SeatMediaRemoteController remoteController, int deckIdx, int controllerIdx);
    }

    /**
     * Unlike the other enums here, each key carries an explicit code, not its ordinal. The codes
     * have gaps, and the HID keys use 12 to 18 although they are listed last.
     */
    public enum HandsetKey {
        /**
         *  Up key
         */
        UP(0) ,
        /**
         * Down Key
         */
        DOWN(1),
        /**
         * Left Key
         */
        LEFT(2),
        /**
         * Right Key
         */
        RIGHT(3),
        /**
         * Select Key
         */
        SELECT(4),
        /**
         * Backlight key
         */
        BACKLIGHT(11),
        /**
         * Volume Up
         */
        VOLUME_UP(21),
        /**
         * Volume Down
         */
        VOLUME_DOWN(22),
        /**
         * Brightness Up key
         */
        BRIGHTNESS_UP(26),
        /**
         * Brightness Down Key
         */
        BRIGHTNESS_DOWN(27),
        /**
         * Home key
         */
        HOME(30),
        /**
         * Back key
         */
        BACK(31),
        /**
         * Enter Key
         */
        ENTER(32),
        // -HID KEY MAP------
        X(12),
        Y(13),
        B(14),
        A(15),
        START(16),
        LEFT_TRIGGER(17),
        RIGHT_TRIGGER(18),
        ;


        private final int value;

        HandsetKey(int value) {
            this.value = value;
        }

        /**
         * Returns the key code associated with the key.
         * @return the integer value of the key
         */
        public final int getValue() {
            // Returns the explicit code, e.g. BACKLIGHT gives 11 while its ordinal is 5.
            return value;
        }
    }

    /**
     * This enum gives mapping between character and its keycode
     */
    public enum CharacterKey {
        /**
         * Codes are sent as the "scancode" of a key event by sendCharacterKey. The digit keys are
         * listed last but have the lowest codes after BACKSPACE.
         */
        BACKSPACE(0x000E),
        Q(0x0010),
        W(0x0011),
        E(0x0012),
        R(0x0013),
        T(0x0014),
        Y(0x0015),
        U(0x0016),
        I(0x0017),
        O(0x0018),
        P(0x0019),
        ENTER(0x001C),
        LEFT_CTRL(0x001D),
        A(0x001E),
        S(0x001F),
        D(0x0020),
        F(0x0021),
        G(0x0022),
        H(0x0023),
        J(0x0024),
        K(0x0025),
        L(0x0026),
        SEMICOLON(0x0027),
        APOSTROPHE(0x0028),
        LEFT_SHIFT(0x002A),
        Z(0x002C),
        X(0x002D),
        C(0x002E),
        V(0x002F),
        B(0x0030),
        N(0x0031),
        M(0x0032),
        COMMA(0x0033),
        PERIOD(0x0034),
        SLASH(0x0035),
        LEFT_ALT(0x0038),
        SPACE_BAR(0x0039),
        CAPS_LOCK(0x003A),
        N1(0x002),
        N2(0x003),
        N3(0x004),
        N4(0x005),
        N5(0x006),
        N6(0x007),
        N7(0x008),
        N8(0x009),
        N9(0x00A),
        N0(0x00B),
        ;


        private final int code;

        /**
         * Returns the key code associated with the key.
         * @return the integer value of the key
         */
        public final int getCode() {
            return code;
        }
        CharacterKey(int code) {
            this.code = code;

        }

    }

    /**
     * Content types that can be passed to
     * {@link #launchMedia(String, String, String, SeatMediaRemoteControlAttribute, SeatRemoteControlListener)}.
     */
    public final static class LaunchMediaContentType {
        /**
         * Represents an album
         */
        public static final String Album = "album";
        /**
         * Represents an album audiobook
         */
        public static final String AlbumAudioBook = "album_audio_book";
        /**
         * Represents a bundle
         */
        public static final String Bundle = "bundle";
        /**
         * Represents an ebook media
         */
        public static final String Ebook = "ebook";
        /**
         * Represents a movie
         */
        public static final String Movie = "movie";
        /**
         * Represents a TV channel
         */
        public static final String TVChannel = "tvchannel";
        /**
         * Represents a TV episode
         */
        public static final String TVEpisode = "tvepisode";
        /**
         * Represents a TV series
         */
        public static final String TVSeries = "tvseries";
        /**
         * Represents a TV season
         */
        public static final String TVSeason = "tvseason";
        /**
         * Represents a track
         */
        public static final String Track = "track";
        /**
         * Represents an audiobook chapter
         */
        public static final String TrackAudioBookChapter = "track_audio_book_chapter";
        /**
         * Represents a trailer
         */
        public static final String Trailer = "trailer";
    }

    /**
     * Shared by all instances, so listeners and the pairing set through one instance apply to all.
     */
    public final NowPlayingManager controlCore;

    public SeatRemoteControlV1(Context context) {
        // The first instance creates the shared manager and later ones reuse it; a later listener
        // replaces an earlier one.
        if (NowPlayingManager.instance == null) {
            NowPlayingManager.instance = new NowPlayingManager();
        }
        controlCore = NowPlayingManager.instance;
    }

    public SeatRemoteControlV1() {
        // Same shared-manager setup as the Context constructor.
        if (NowPlayingManager.instance == null) {
            NowPlayingManager.instance = new NowPlayingManager();
        }
        controlCore = NowPlayingManager.instance;
    }

    /**
     * This method provides a way to launch media on the seatback monitor.
     * The launch media can be of the type {@link LaunchMediaContentType}.
     * Apps can set the location from where the media has to be played by using
     * launchAttributes, e.g. start offset.
     * Request Parameters
     * ----------- - * `identifier`: identifier of the media to be launched, e.g. movie id or ebook id.
     * ----------- - * `globalIdentifier`: global media identifier. Either identifier or globalIdentifier is required.
     * ----------- - * `contentType`: (Required) type of media to be launched on the seat back device.
     * ----------- - * `elapsedTime`: (Optional) start offset taken from launchAttributes
     * ----------- - * `soundtrack`, `subtitle`, `soundtrack_type`, `subtitle_type`, `cid`: (Optional) taken from launchAttributes

     *
     * @param identifier       : a {@link String} representing a movie/track/ebook or
     *                       any audio/video/ebook media identifier
     * @param contentType      : a {@link String} representing a movie/track/ebook or
     *                       any audio/video/ebook media content type
     * @param listener      : a {@link SeatRemoteControlListener} used to listen and identify
     *                      when a method execution is a success or failure.
     * @return SeatMediaRemoteController.STATUS_INVALID_PARAMS if both identifiers, the content type
     *         or the listener is null
     *
     */
    public SeatMediaRemoteController.Status launchMedia(String identifier, String globalIdentifier, String contentType,
                                                        SeatMediaRemoteControlAttribute launchAttributes, SeatRemoteControlListener listener) {
        // && binds before ||: rejected when both identifiers are null, or contentType is null, or
        // listener is null.
        if (identifier == null && globalIdentifier == null || contentType == null || listener == null) {
            return SeatMediaRemoteController.Status.STATUS_INVALID_PARAMS;
        }
        JSONObject payload = new JSONObject();
        try {
            // Only non-null identifiers are written, so the payload may carry one or both.
            if (identifier != null) {
                payload.put("identifier", identifier);
            }
            if (globalIdentifier != null) {
                payload.put("globalIdentifier", globalIdentifier);
            }
            payload.put("contentType", contentType);
            if (launchAttributes != null) {
                // elapsedTime is always written when attributes are given, even for a zero offset.
                payload.put("elapsedTime", launchAttributes.getStartOffset());
                if (launchAttributes.getSoundTrack() != null) {
                    payload.put("soundtrack", launchAttributes.getSoundTrack());
                }
                if (launchAttributes.getSubtitle() != null) {
                    payload.put("subtitle", launchAttributes.getSubtitle());
                }
                if (launchAttributes.getSoundTrackType() != null) {
                    payload.put("soundtrack_type", launchAttributes.getSoundTrackType());
                }
                if (launchAttributes.getSubtitleType() != null) {
                    payload.put("subtitle_type", launchAttributes.getSubtitleType());
                }
                if (launchAttributes.getCategoryId() != null) {
                    payload.put("cid", launchAttributes.getCategoryId());
                }
            }
        } catch (JSONException e) {
            // On a JSON failure the command is still sent with whatever keys were put before it.
            Log.exception(e);
        }
        String message = RCMessageBuilder.buildLaunchMedia(payload).toString();
        LogMessages.logWithPrefix(message, "message payload for launch media: ", "Q");
        // Returns the status sendCommand reports; the listener is passed along with the command.
        return controlCore.sendRemoteMessage(message, listener);
    }

    /**
     * This method provides a way to set the seat preferences
     * <p>
     * Request Parameters
     * ----------- - 'seatPreferences': The desired value for the passengers personalized
     * message.
     * This message is intended to allow passengers to share a message with a
     * flight attendant.
     *
     * @param seatPreferences    {@link SeatRemoteControlSeatPreferences} representing desired passengers
     *                           personalised message
     * @param seatParingListener See {@link IxreZoV1.SeatParingListener}.
     * @return SeatMediaRemoteController.STATUS_INVALID_PARAMS if the preferences are null or carry no message.
     *
     * @hide
     */
    public SeatMediaRemoteController.Status loadSeatPreferences(SeatRemoteControlSeatPreferences seatPreferences, SeatRemoteControlListener seatParingListener) {
        // Null preferences, a null message or an empty message return STATUS_INVALID_PARAMS and
        // send nothing.
        if (seatPreferences != null && seatPreferences.personalizedDisplayMessage != null
                && !seatPreferences.personalizedDisplayMessage.isEmpty()) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("personalized_message", seatPreferences.personalizedDisplayMessage);
            } catch (JSONException e) {
                Log.exception(e);
            }
            return controlCore.sendRemoteMessage(RCMessageBuilder.buildSetProperty(payload).toString(), seatParingListener);
        }
        return SeatMediaRemoteController.Status.STATUS_INVALID_PARAMS;
    }
    /**
     * This method will send the key event to the seat monitor which is currently rendering the content.
     * To use this method, the seat monitor should be displaying any content.
     * Check whether seat is rendering any content by invoking
     * {@link #getSeatMediaRemoteControllers()}
     * If list is empty then seat monitor is not displaying any content.
     * <p>
     * On failure, SDK will call
     * {@link SeatRemoteControlListener#onSeatRemoteControlCommandSendError(Error)}.
     *
     *
     * @param keyCode       : the handset key code from {@link HandsetKey}
     * @param handSetKeyPress         : Number of key press depending upon key event sequence
     * @param seatParingListener      : a {@link IxreZoV1.SeatParingListener}, used to listen and
     *                       identify when a method execution is a success or
     *                      failure.
     * @return the status of the request
     */
   public SeatMediaRemoteController.Status sendHandsetKey(HandsetKey keyCode, int handSetKeyPress, SeatRemoteControlListener seatParingListener) {
        // handSetKeyPress is passed through unchecked.
        return controlCore.sendHandsetKey(keyCode, handSetKeyPress, seatParingListener);
   }

    /**
     * This method will send map single handset key press event from {@link HandsetKey}
     * and map it to the seat monitor which is currently rendering the content.
     * <p>
     * To use this method, the seat monitor should be displaying any content.
     * Check whether seat is rendering any content by invoking
     * {@link #getSeatMediaRemoteControllers()}
     * If list is empty then seat monitor is not displaying any content.
     * <p>
     * On failure, SDK will call
     * {@link SeatRemoteControlListener#onSeatRemoteControlCommandSendError(Error)}.
     *
     *
     * @param keyCode       : the handset key code from {@link HandsetKey}
     * @param seatParingListener      : a {@link IxreZoV1.SeatParingListener}, used to listen and
     *                       identify when a method execution is a success or
     *                      failure.
     * @return the status of the request
     */
    public SeatMediaRemoteController.Status sendHandsetKey(HandsetKey keyCode, SeatRemoteControlListener seatParingListener) {
        // Sends exactly one press.
        return controlCore.sendHandsetKey(keyCode, 1, seatParingListener);
    }

    /**
     * This method will send map single key press event from {@link CharacterKey}
     * and map it to the seat monitor.
     *
     * @param keyCode       : the character key code from {@link CharacterKey}
     * @param seatParingListener      : a {@link IxreZoV1.SeatParingListener}, used to listen and
     *                       identify when a method execution is a success or
     *                      failure.
     * @return the status of the request
     */
    public SeatMediaRemoteController.Status sendCharacterKey(CharacterKey keyCode, SeatRemoteControlListener seatParingListener) {
        // A null keyCode throws NullPointerException below; only JSONException is caught. For Q
        // the payload is
        // {"hid_action":"createKeyEvents","hid_args":{"key_list":[{"scancode":16,"modifier":0}]}}.
        JSONObject payload = new JSONObject();
        try {
            JSONObject key = new JSONObject();
            key.put("scancode", keyCode.getCode());
            // Modifier 0: a single key with no modifier, so case or shifted characters cannot be
            // sent this way.
            key.put("modifier", 0);
            JSONArray keyList = new JSONArray();
            keyList.put(key);
            JSONObject hidArgs = new JSONObject();
            hidArgs.put("key_list", keyList);
            payload.put("hid_action", "createKeyEvents");
            payload.put("hid_args", hidArgs);
        } catch (JSONException e) {
            Log.e("Q", e.toString());
        }
        String message = RCMessageBuilder.buildControlHID(payload).toString();
        LogMessages.logWithPrefix(message, "message payload for pss key: ", "Q");
        return controlCore.sendRemoteMessage(message, seatParingListener);
    }


    /**
     * This method returns a list of {@link SeatMediaRemoteController}.
     *
     * @return a list of {@link SeatMediaRemoteController}.
     */
    public ArrayList<SeatMediaRemoteController> getSeatMediaRemoteControllers() {
        // Returns the manager's own list, not a copy, so it reflects and shares the live state.
        return controlCore.controllers;
    }

    /**
     * This method provides the way to set keyEventErrorListener on the seat controller
     * of {@link NowPlayingManager}.
     *
     * @param keyEventErrorListener : a {@link SeatKeyEventErrorListener} used to listen
     *                              {@link KeyEventError} when key press event is dropped by seat
     */
    public void setKeyEventErrorListener(SeatKeyEventErrorListener keyEventErrorListener) {
        // Before the manager has a seat controller, the listener is only logged and dropped; set
        // it again once the controller exists.
        if (controlCore.seatController != null) {
            controlCore.seatController.keyEventErrorListener = keyEventErrorListener;
        } else {
            Log.e("Q", "mSeatController is null");
        }
    }

   /**
    * This method allows the client to set the desired value for the seat screen brightness .
    *
    * @param brightness    a long representing the base brightness value
    */
    public void setScreenBrightness(long brightness) {
        JSONObject payload = new JSONObject();
        try {
            // Brightness is sent unchecked; no range is enforced here.
            payload.put("screen_brightness", brightness);
        } catch (JSONException e) {
            Log.e("Q", "Exception occurred while setScreenBrightness: " + e.getMessage());
        }
        // Null listener: the returned status is discarded and no callback reports the outcome.
        controlCore.sendRemoteMessage(RCMessageBuilder.buildSetProperty(payload).toString(), null);
    }

    /**
     * Register a listener for any changes in the {@link SeatMediaRemoteController}
     * currently associated to a {@link NowPlayingManager}. Choices include a listener
     * for information under seat monitor based decks and controllers.
     *
     * @param changedListener : a {@link SeatMediaRemoteControllerChangedListener}
     * The callback methods are invoked through a handler created on the first registering thread.
     */
    public void setSeatMediaRemoteControllerChangedListener(SeatMediaRemoteControllerChangedListener changedListener) {
        controlCore.mediaRemoteControllerListener = changedListener;
        // threadId follows the latest registering thread, but the handler below stays bound to the
        // first thread's Looper.
        if (Thread.currentThread().getId() != controlCore.timestamp) {
            controlCore.timestamp = Thread.currentThread().getId();
        }
        if (controlCore.handler == null) {
            // new Handler() uses the current thread's Looper and throws if that thread has none.
            controlCore.handler = new Handler();
        }
    }

    /**
     * Register a listener for any changes in the {@link SeatMediaRemoteController}
     * currently associated to a {@link NowPlayingManager}. Choices include a listener
     * for information under seat monitor based decks and controllers.
     *
     * @param changedListener : a {@link SeatRemoteControllerInfoChangedListener}
     * The callback methods are invoked through a handler created on the first registering thread.
     */
    public void setSeatRemoteControllerInfoChangedListener(SeatRemoteControllerInfoChangedListener changedListener) {
        // Same thread and handler rules as setSeatMediaRemoteControllerChangedListener.
        controlCore.remoteControlInfoListener = changedListener;
        if (Thread.currentThread().getId() != controlCore.timestamp) {
            controlCore.timestamp = Thread.currentThread().getId();
        }
        if (controlCore.handler == null) {
            controlCore.handler = new Handler();
        }
    }
    /**
     * Sets the IxreZo session object used by the Remote Control APIs.
     * It is recommended to call this API during initialization of RC passing the initialized
     * IxreZo reference.
     */
    public void setIxreZoSessionObject(IxreZoV1 ixreZo) {
        // A null pairing is only logged; any pairing set earlier stays in place.
        if (ixreZo != null) {
            controlCore.setIxreZo(ixreZo);
        } else {
            Log.e("SeatRemoteControlV1", "IxreZoV1 object is not set or null.");
        }
    }
}
