/*
 * Turns remote-control requests for a paired seat's media player into JSON messages and sends them
 * asynchronously through a shared SeatController. Each send method builds its message with one of
 * the build helpers or RCMessageBuilder, then passes it to sendCommand, which wraps the caller's
 * listener in a PrivateSeatMediaRemoteControlListener. That wrapper maps transport and server
 * errors onto this class's Error enum before reporting them. The builders read playerInfo's
 * remoteControllerId as the message target, so playerInfo must be set before any send, and
 * replacing it changes the target of later commands. SeatMediaPlayerInfo also feeds
 * createBookmark.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatMediaRemoteController {

    /**
     * Shared by every send; when null, sendCommand reports STATUS_NOT_PAIRED and nothing is sent.
     */
    public SeatController seatController;
    /**
     * Supplies the target id for each outgoing message and the fields copied into a bookmark.
     */
    public SeatMediaPlayerInfo playerInfo;

    public enum MediaPlaybackState{
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_STOPPED,
        STATE_SEEKING_FORWARD,
        STATE_SEEKING_BACKWARD
    }

    /**
     * Returned synchronously by the send methods; STATUS_INVALID_PARAMS comes only from the volume
     * range check in sendSetVolumeCmd, STATUS_NOT_PAIRED only from sendCommand's null-controller
     * check.
     */
    public enum Status {
        STATUS_QUEUED,
        STATUS_NOT_PAIRED,
        STATUS_INVALID_PARAMS,
        STATUS_INTERNAL_ERROR
    }

    /**
     * Reported asynchronously through SeatMediaRemoteControlListener once a queued command fails.
     */
    public enum Error {

        ERROR_UNKNOWN(3000),
        ERROR_BAD_REQUEST(3001),
        ERROR_INTERNAL(3002),
        ERROR_TIMEOUT(3003),
        ERROR_SERVICE_NOT_FOUND(3004);

        private int value;

        Error(int value)
        {
            this.value = value;
        }

        /**
         * Returns the constant's ordinal, for example 3 for ERROR_TIMEOUT, not the 3000-range
         * value held in the value field.
         */
        public final int getErrorId() {
            return this.ordinal();
        }

        /**
         * Indexes by ordinal, so it reverses getErrorId: 3 gives ERROR_TIMEOUT. Ids outside 0 to 4
         * throw ArrayIndexOutOfBoundsException.
         */
        public static Error getSeatMediaRemoteControlErrorById(int id){
            return Error.values()[id];
        }

        /**
         * Switching on a null Error throws NullPointerException; for any non-null constant one of
         * the five cases matches, so the default branch is not reached.
         */
        public static String getErrorMessage(Error error){
            switch (error){
                case ERROR_UNKNOWN:             return "General server side error";
                case ERROR_BAD_REQUEST:         return "Bad request. Parameters missing / incorrect";
                case ERROR_INTERNAL:            return "Invalid auth token";
                case ERROR_TIMEOUT:             return "Server timed out while waiting for confirmation from Seat";
                case ERROR_SERVICE_NOT_FOUND:     return "Pairing Service not found";
                default:                        return "Error code not found.";
            }
        }
    }

    /**
     * Non-static inner class, so each instance is tied to an outer controller; its string fields
     * start empty rather than null, and the playback state starts as STATE_STOPPED.
     */
    public class SeatMediaPlayerInfo {
        public String globalUri = "";
        public String mediaUri = "";
        public String parentMediaUri = "";
        public MediaPlaybackState mediaPlaybackState = MediaPlaybackState.STATE_STOPPED;
        public int duration;
        public float mediaElapsedTime;
        public float volume;
        public Date timeLastUpdated;
        public String remoteControllerId = "";

        public String subtitle = "";
        public String soundTrack = "";
        public String subtitleType  = "";
        public String soundTrackType = "";

        /**
         * Starts as DEFAULT; toString still guards against it being set to null.
         */
        public SeatRemoteControlV1.MediaType mediatype = SeatRemoteControlV1.MediaType.DEFAULT;
        public String contentType = "";

        public String getGlobalUri() {
            return globalUri;
        }

        public void setGlobalUri(String globalUri) {
            this.globalUri = globalUri;
        }

        public String getMediaUri() {
            return mediaUri;
        }

        public void setMediaUri(String mediaUri) {
            this.mediaUri = mediaUri;
        }

        public String getParentMediaUri() {
            return parentMediaUri;
        }

        public void setParentMediaUri(String parentMediaUri) {
            this.parentMediaUri = parentMediaUri;
        }

        public MediaPlaybackState getMediaPlaybackState() {
            return mediaPlaybackState;
        }

        public void setMediaPlaybackState(MediaPlaybackState mediaPlaybackState) {
            this.mediaPlaybackState = mediaPlaybackState;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public float getMediaElapsedTime() {
            return mediaElapsedTime;
        }

        public void setMediaElapsedTime(float mediaElapsedTime) {
            this.mediaElapsedTime = mediaElapsedTime;
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public Date getTimeLastUpdated() {
            return timeLastUpdated;
        }

        public void setTimeLastUpdated(Date timeLastUpdated) {
            this.timeLastUpdated = timeLastUpdated;
        }

        public String getRemoteControllerId() {
            return remoteControllerId;
        }

        public void setRemoteControllerId(String remoteControllerId) {
            this.remoteControllerId = remoteControllerId;
        }

        public SeatRemoteControlV1.MediaType getMediatype() {
            return mediatype;
        }

        public void setMediatype(SeatRemoteControlV1.MediaType mediatype) {
            this.mediatype = mediatype;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSoundTrack() {
            return soundTrack;
        }

        public void setSoundTrack(String soundTrack) {
            this.soundTrack = soundTrack;
        }

        public String getSubtitleType() {
            return subtitleType;
        }

        public void setSubtitleType(String subtitleType) {
            this.subtitleType = subtitleType;
        }

        public String getSoundTrackType() {
            return soundTrackType;
        }

        public void setSoundTrackType(String soundTrackType) {
            this.soundTrackType = soundTrackType;
        }

        /**
         * Lists values in a fixed order without field names and leaves out duration,
         * timeLastUpdated, subtitle and soundTrack. Only the two enum fields are checked for null
         * before name() is called.
         */
        @Override
        public String toString() {
            return "SeatMediaPlayerInfo{" +
                    getRemoteControllerId() +
                    ", " +
                    getMediaUri() +
                    ", " +
                    getParentMediaUri() +
                    ", " +
                    getGlobalUri() +
                    ", " +
                    (getMediatype()!= null ?  getMediatype().name() :
                    "null for MediaType") +
                    ", " +
                    (getMediaPlaybackState()!= null ? getMediaPlaybackState().name() :
                    "null for MediaPlaybackState") +
                    ", " +
                    getContentType() +
                    ", " +
                    getMediaElapsedTime() +
                    ", " +
                    getSubtitleType() +
                    ", " +
                    getSoundTrackType() +
                    ", " +
                    getVolume() +
                    '}';
        }
    }

    /**
     * Adapts SeatController's async callbacks to the caller's listener, collapsing their error
     * types into this class's Error. A null listener is allowed; results are then dropped.
     */
    public class PrivateSeatMediaRemoteControlListener implements SeatController.AsyncRemoteControlMessageListener {

        public final SeatMediaRemoteControlListener listener;

        public PrivateSeatMediaRemoteControlListener(SeatMediaRemoteControlListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSeatRemoteControlCommandSendError(DataError error) {
            // Any DataError not named in the switch below keeps ERROR_UNKNOWN; a null error would
            // throw NullPointerException at the switch.
            Error errorResult = Error.ERROR_UNKNOWN;


            switch (error) {
                // Forbidden, network, timeout, no-connection and server errors are all reported to
                // the listener as ERROR_TIMEOUT.
                case DATA_ERROR_ACCESS_FORBIDDEN:
                case DATA_ERROR_NETWORK_ERROR:
                case DATA_ERROR_TIMEOUT:
                case DATA_ERROR_NO_CONNECTION_ERROR:
                case DATA_ERROR_SERVER_ERROR:
                    errorResult = Error.ERROR_TIMEOUT;
                    break;
                case DATA_ERROR_SERVICE_NOT_FOUND:
                    errorResult = Error.ERROR_SERVICE_NOT_FOUND;
                    break;
                case DATA_ERROR_REQUIRED_FIELD_MISSING:
                    errorResult = Error.ERROR_BAD_REQUEST;
                    break;
            }

            if (listener != null) {
                listener.onSeatMediaRemoteControlCommandSendError(errorResult);
            }
        }

        @Override
        public void onSeatRemoteControlCommandDataError(int errorCode) {
            // Codes other than 4000 and 4001 fall through to the default and stay ERROR_UNKNOWN;
            // for example 4002 is reported as ERROR_UNKNOWN.
            Error errorResult = Error.ERROR_UNKNOWN;

            switch (errorCode) {
                case 4000:
                    errorResult = Error.ERROR_BAD_REQUEST;
                    break;
                case 4001:
                    errorResult = Error.ERROR_INTERNAL;
                    break;
                default:
                    break;
            }

            if (listener != null) {
                // Data errors go through the same send-error callback as transport errors, so the
                // listener cannot tell the two sources apart.
                listener.onSeatMediaRemoteControlCommandSendError(errorResult);
            }
        }

        @Override
        public void onSeatRemoteControlCommandSendSuccess() {
            if (listener != null) {
                listener.onSeatMediaRemoteControlCommandSendSuccess();
            }
        }
    }

    /**
     * Callers implement these two callbacks plus whatever IxreZoV1.SeatParingListener requires.
     */
    public interface  SeatMediaRemoteControlListener extends IxreZoV1.SeatParingListener {
        void onSeatMediaRemoteControlCommandSendSuccess();
        void onSeatMediaRemoteControlCommandSendError(Error error);
    }

    /**
     * Takes the controller from ixreZoV1 once, so a later change to the pairing controller is
     * not picked up. playerInfo starts as a fresh default instance with an empty
     * remoteControllerId.
     */
    public SeatMediaRemoteController(IxreZoV1 ixreZoV1) {
        this.seatController = ixreZoV1.getIxreZoController();
        this.playerInfo = new SeatMediaPlayerInfo();
    }

    /**
     * Leaves seatController and playerInfo null: sendCommand then returns STATUS_NOT_PAIRED, but
     * the builders read playerInfo before that check, so playerInfo has to be set through
     * setSeatPlayerInfo first.
     */
    public SeatMediaRemoteController() {
    }

    /**
     * Sends a next-track command to the seat's player.
     * @return Status of the command
     */
    public Status sendPlayNextTrackCmd(SeatMediaRemoteControlListener listener) {
        // The JSON is built before the controller is checked, so the target id is read even when
        // the call ends as STATUS_NOT_PAIRED.
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_NEXT), listener);
    }

    /**
     * Sends a previous-track command to the seat's player.
     * @return Status of the command
     */
    public Status sendPlayPreviousTrackCmd(SeatMediaRemoteControlListener listener) {
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_PREVIOUS), listener);
    }

    /**
     * Sends a play command to the seat's player.
     * @return Status of the command
     */
    public Status sendPlayMediaItemCmd(SeatMediaRemoteControlListener listener) {
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_PLAY), listener);
    }

    /**
     * Sends only the action name, with no step, so the size of the change is left to the seat;
     * sendVolumeStepUpCmd adds an explicit step.
     */
    public Status sendVolumeUpCmd(SeatMediaRemoteControlListener listener)
    {
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_VOLUMN,
                RemoteActionName.ACTION_VOLUMN_UP), listener);
    }

    /**
     * Same message shape as sendVolumeUpCmd, differing only in the action value.
     */
    public Status sendVolumeDownCmd(SeatMediaRemoteControlListener listener)
    {
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_VOLUMN,
                RemoteActionName.ACTION_VOLUMN_DOWN), listener);
    }

    /**
     * Sends nothing; only reports whether a seat controller is available.
     * @return STATUS_QUEUED if a seat controller is set, otherwise STATUS_INTERNAL_ERROR
     */
    public Status sendVolumeCmd(long value, SeatMediaRemoteControlListener listener) {
        if(seatController != null) {
            return Status.STATUS_QUEUED;
        }

        return Status.STATUS_INTERNAL_ERROR;
    }

    /**
     * Goes through the same control-media method as play, next and previous; only the action value
     * differs.
     */
    public Status sendPauseMediaItemCmd(SeatMediaRemoteControlListener listener) {
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_PAUSE), listener);
    }

    public Status sendSetVolumeCmd(int value, SeatMediaRemoteControlListener listener)
    {
        // Bounds are inclusive: 0 and 100 pass, while -1 or 101 return STATUS_INVALID_PARAMS
        // without building or sending anything.
        if(value < 0 || value > 100)
        {
            return Status.STATUS_INVALID_PARAMS;
        }

        // The level is passed as a decimal string, for example 55 becomes "55", together with the
        // current target id.
        String json = RCMessageBuilder.buildSetVolume(String.valueOf(value), playerInfo.getRemoteControllerId()).toString();

        return sendCommand(json, listener);
    }

    /**
     * Getter for the Seat Player Info.
     * @return A wrapper object containing information on the current media and the state of the seat player.
     */
    public SeatMediaPlayerInfo getSeatPlayerInfo() {
        return playerInfo;
    }

    /**
     * Setter for the Seat Player Info.
     */
    public void setSeatPlayerInfo(SeatMediaPlayerInfo seatPlayerInfo) {
        // Accepts null; later sends would then fail inside the builders, and createBookmark
        // throws.
        this.playerInfo = seatPlayerInfo;
    }

    /**
     * Sends a subtitle change command to the seat's player.
     * @return Status of the command
     */
    public Status sendSetSubtitleCmd(String subtitleId, SeatMediaRemoteControlListener listener) {
        Log.v("SeatMediaRemoteController", "sendSetSubtitleCmd(): subtitleCode = " + subtitleId);

        // Passing null as the type value means org.json's put removes the key, so the message
        // carries no subtitle_type entry at all.
        return sendCommand(
                buildControlJson(ControlMethodName.METHOD_NAME_CONTROL_SUBTITLE, "subtitle_type", subtitleId, null),
                listener
        );
    }

    /**
     * Sends a subtitle change command with a subtitle type to the seat's player.
     * @return Status of the command
     */
    public Status sendSetSubtitleCmd(String trackCode, String trackType, SeatMediaRemoteControlListener listener) {
        Log.v("SeatMediaRemoteController", "sendSetSubtitleCmd(): subtitleCode = " + trackCode);
        Log.v("SeatMediaRemoteController", "sendSetSubtitleCmd(): subtitleType = " + trackType);

        // Unlike the single-argument overload, a non-null trackType here is sent under
        // subtitle_type alongside the code in value.
        return sendCommand(
                buildControlJson(ControlMethodName.METHOD_NAME_CONTROL_SUBTITLE, "subtitle_type", trackCode, trackType),
                listener
        );
    }

    /**
     * Sends a soundtrack change command to the seat's player.
     * @return Status of the command
     */
    public Status setSoundTrack(String soundTrackId, SeatMediaRemoteControlListener listener) {

        // With a null type the soundtrack_type key is left out of args, as in the one-argument
        // subtitle call.
        return sendCommand(
                buildControlJson(ControlMethodName.METHOD_NAME_CONTROL_SOUNDTRACK, "soundtrack_type", soundTrackId, null),
                listener
        );
    }

    /**
     * Sends a soundtrack change command with a soundtrack type to the seat's player.
     * @return Status of the command
     */
    public Status setSoundTrack(String trackCode, String trackType, SeatMediaRemoteControlListener listener) {

        // The type is sent under soundtrack_type only when trackType is non-null; the code always
        // goes in value.
        return sendCommand(
                buildControlJson(ControlMethodName.METHOD_NAME_CONTROL_SOUNDTRACK, "soundtrack_type", trackCode, trackType),
                listener
        );
    }


    /**
     * Sends a seek command to a new position of the current item on the seat's player.
     * @return Status of the command
     */
    public Status sendSeekToCmd(int position, SeatMediaRemoteControlListener listener) {

        // Uses RCMessageBuilder with the literal "seekTo" rather than the buildMediaControlJson
        // helpers.
        JSONObject argMap = new JSONObject();

        try {
            // The position is sent as a string, for example 90 becomes "90"; if put fails the
            // message is still built and sent without a position.
            argMap.put("position", String.valueOf(position));
        }
        catch (JSONException e) {
            // ignored
        }

        String json = RCMessageBuilder.buildControlMedia("seekTo", argMap, playerInfo.getRemoteControllerId()).toString();

        return sendCommand(json, listener);
    }

    /**
     * Step control forward
     * @return Status of the command
     */
    public Status sendSkipForwardCmd(SeatMediaRemoteControlListener listener) {
        // Uses the step-forward action and carries no step size, unlike the volume step commands.
        return sendCommand(buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_STEP_FORWARD), listener);
    }

    /**
     * Step control backward
     * @return Status of the command
     */
    public Status sendSkipBackwardCmd(SeatMediaRemoteControlListener listener) {
        return sendCommand(buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_STEP_BACKWARD), listener);
    }

    /**
     * Stop uses the same control-media message as pause and play, with a different action value.
     */
    public Status sendStopMediaItemCmd(SeatMediaRemoteControlListener listener) {
        return sendCommand( buildMediaControlJson(ControlMethodName.METHOD_NAME_CONTROL_MEDIA,
                RemoteActionName.ACTION_STOP), listener);
    }

    /**
     * Step control volume up
     * @return Status of the command
     * @param steVolume: volume step
     */
    public Status sendVolumeStepUpCmd(long steVolume, SeatMediaRemoteControlListener listener) {
        // The step travels as a JSON number under "step", for example 5 gives "step":5, next to
        // the up action.
        return sendCommand( buildStepJson(ControlMethodName.METHOD_NAME_CONTROL_VOLUMN,
                RemoteActionName.ACTION_VOLUMN_UP, steVolume), listener);
    }

    /**
     * Step control volume down
     * @return Status of the command
     * @param steVolume: volume step
     */
    public Status sendVolumeStepDownCmd(long steVolume, SeatMediaRemoteControlListener listener) {
        return sendCommand( buildStepJson(ControlMethodName.METHOD_NAME_CONTROL_VOLUMN,
                RemoteActionName.ACTION_VOLUMN_DOWN, steVolume), listener);
    }

    /**
     * Copies the current player fields into a new Bookmark; nothing is sent to the seat.
     */
    public SeatBookmarkV1.Bookmark createBookmark() throws Exception
    {
        SeatBookmarkV1.Bookmark bookmark = new SeatBookmarkV1.Bookmark();

        // The bookmark object is created before this check, but it is discarded when playerInfo is
        // null and a plain Exception is thrown.
        if(null == playerInfo)
        {
            throw new Exception("No items in remote media queue, unable to create bookmark");
        }

        bookmark.setMediaUri(playerInfo.getMediaUri());
        bookmark.setParentMediaUri(playerInfo.getParentMediaUri());
        // The float-to-long cast truncates toward zero, so an elapsed time of 12.9 is stored as
        // 12.
        bookmark.setElapsedTime((long) playerInfo.getMediaElapsedTime());
        bookmark.setSubtitleCode(playerInfo.getSubtitle());
        bookmark.setSoundtrackCode(playerInfo.getSoundTrack());
        bookmark.setSubtitleType(playerInfo.getSubtitleType());
        bookmark.setSoundtrackType(playerInfo.getSoundTrackType());

        return bookmark;
    }

    /**
     * Final, so every command shares this one null check and the async request type.
     */
    public final Status sendCommand(String json, SeatMediaRemoteControlListener listener)
    {
        if (null == this.seatController) {
            Log.v("SeatMediaRemoteController", "SeatController is null");
            return Status.STATUS_NOT_PAIRED;
        }

        // A new wrapper is created per call, so each command reports to its own listener; the
        // returned Status comes straight from the controller.
        return this.seatController.sendRemoteControlMessage(
                json,
                RequestType.REQUEST_REMOTE_MESSAGE_ASYNC,
                new PrivateSeatMediaRemoteControlListener(listener)
        );
    }

    /**
     * Produces a jsonwsp request with args holding the action under "value" and the current
     * remoteControllerId under "target".
     */
    public final String buildMediaControlJson(ControlMethodName cmdName, RemoteActionName action) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "jsonwsp/request");
            json.put("version", "2.0");

            json.put("methodname", cmdName.toString());
            JSONObject argMap = new JSONObject();
            argMap.put("value", action.toString());
            argMap.put("target", playerInfo.getRemoteControllerId());
            json.put("args", argMap);

            // On a JSONException the catch logs and returns an empty string, and callers pass that
            // string to sendCommand as it is.
            return json.toString();
        } catch (JSONException e) {
            Log.e("SeatMediaRemoteController", e.toString() + "\n\t\tformat controlMedia json string error" + action.toString());
            return "";
        }
    }

    /**
     * value and fieldValue may be null; org.json's put removes a key given a null value, so a null
     * omits that entry from args.
     */
    public final String buildControlJson(ControlMethodName cmdName, String fieldName, String value, String fieldValue)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "jsonwsp/request");
            json.put("version", "2.0");

            json.put("methodname", cmdName.toString());
            JSONObject argMap = new JSONObject();
            argMap.put("value", value);
            // fieldName names the extra key, for example subtitle_type or soundtrack_type, and
            // fieldValue is its content.
            argMap.put(fieldName, fieldValue);
            argMap.put("target", playerInfo.getRemoteControllerId());
            json.put("args", argMap);

            return json.toString();
        } catch (JSONException e) {
            Log.e("SeatMediaRemoteController", e.toString() + "\n\t\tformat controlMedia json string error" + value);
            return "";
        }
    }

    /**
     * Same envelope as buildMediaControlJson, with the step added to args as a number.
     */
    public final String buildStepJson(ControlMethodName cmdName, RemoteActionName action, long step)
    {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "jsonwsp/request");
            json.put("version", "2.0");

            json.put("methodname", cmdName.toString());
            JSONObject argMap = new JSONObject();
            argMap.put("value", action.toString());
            argMap.put("target", playerInfo.getRemoteControllerId());
            argMap.put("step", step);
            json.put("args", argMap);

            return json.toString();
        } catch (JSONException e) {
            Log.e("SeatMediaRemoteController", e.toString() + "\n\t\tformat controlMedia json string error" + action.toString());
            return "";
        }
    }
}
