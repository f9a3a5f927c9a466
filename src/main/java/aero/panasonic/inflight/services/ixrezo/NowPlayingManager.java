/*
 * Keeps a list of seat media remote controllers in step with now-playing updates from a seat
 * controller, and sends remote-control messages to it. setIxreZo registers this object as the seat
 * controller's pairing and remote sessions. After that, pairing changes arrive in
 * onIxreZoStatusChanged and now-playing data in onSeatRemoteControlEventUpdate. Each update either
 * matches an existing controller by id or creates one, and updatePlayerInfo then copies the
 * changed fields into its player info. Changes are reported by posting tasks to handler, so
 * callbacks run on that handler's thread and are dropped while it is null. Pairing prompts a
 * now_playing property request, and losing pairing clears the controller list.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NowPlayingManager implements SeatController.SeatAppStatusEventUpdate, SeatController.SeatRemoteControlEventUpdate {
    /**
     * Created lazily on the first now-playing update. Entries are matched by remote controller id
     * and are only removed all at once, by clearing the list when pairing is lost.
     */
    public ArrayList<SeatMediaRemoteController> controllers;
    public static NowPlayingManager instance;
    public SeatRemoteControlV1.SeatRemoteControllerInfoChangedListener remoteControlInfoListener;
    public IxreZoV1 ixreZo;
    public SeatController seatController;
    public long timestamp;
    /**
     * Thread on which change tasks run. While it is null, every change notification is skipped,
     * although the controller list and player info are still updated.
     */
    public Handler handler;
    public SeatRemoteControlV1.SeatMediaRemoteControllerChangedListener mediaRemoteControllerListener;
    /**
     * Receiver for seat app status events; when it is null, those events are only logged.
     */
    public SeatAppStatusUpdateListener appStatusListener;

    @Override
    public void onIxreZoStatusChanged(IxreZoV1.PairStatus paringStatus) {
        // Any status other than PAIRED is treated as lost pairing: the list is emptied and
        // listeners are told the controller set changed.
        if (IxreZoV1.PairStatus.PAIRED == paringStatus) {
            // Asks the seat for its now_playing property with no listener attached, and the
            // returned status is discarded.
            this.sendRemoteMessage(RCMessageBuilder.buildGetProperty("now_playing").toString(), (SeatRemoteControlV1.SeatRemoteControlListener)null);
        } else {
            if (this.controllers != null) {
                this.controllers.clear();
            }

            SeatMediaControllerChangedTask stateCallbackUpdate = new SeatMediaControllerChangedTask(this);
            if (this.handler != null) {
                Log.v("Q", "posting response to clients thread.");
                this.handler.post(stateCallbackUpdate);
            }
        }
    }

    @Override
    public void onIxreZoStatusChanged(boolean isPaired) {
        if (isPaired) {
            this.sendRemoteMessage(RCMessageBuilder.buildGetProperty("now_playing").toString(), (SeatRemoteControlV1.SeatRemoteControlListener)null);
        } else if (this.controllers != null) {
            this.controllers.clear();
        }

    }

    /**
     * Builds a JSONObject entry by entry, converting each value through toJsonValue, so nested
     * maps recurse. Keys must be Strings; any other key fails the cast with ClassCastException.
     */
    public static JSONObject toJsonObject(Map<?, ?> map) throws JSONException {
        JSONObject object = new JSONObject();
        Iterator<? extends Map.Entry<?, ?>> iterator = map.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<?, ?> entry = iterator.next();
            object.put((String)entry.getKey(), toJsonValue(entry.getValue()));
        }

        return object;
    }

    /**
     * Converts a value to something JSONObject accepts. null becomes JSONObject.NULL; JSON
     * objects, arrays, numbers and booleans pass through unchanged; strings and characters become
     * strings; maps and iterables are converted recursively. For example, a List holding 'a' and 2
     * becomes the JSONArray ["a",2]. Any other type throws IllegalArgumentException naming its
     * class, which aborts the whole enclosing conversion.
     */
    public static Object toJsonValue(Object object) throws JSONException {
        if (object == null) {
            return JSONObject.NULL;
        } else if (!(object instanceof JSONObject) && !(object instanceof JSONArray)) {
            if (!(object instanceof String) && !(object instanceof Character)) {
                if (object instanceof Number) {
                    return object;
                } else if (object instanceof Boolean) {
                    return object;
                } else if (object instanceof Map) {
                    return toJsonObject((Map<?, ?>)object);
                } else if (object instanceof Iterable) {
                    JSONArray array = new JSONArray();
                    Iterator<?> iterator = ((Iterable<?>)object).iterator();

                    while(iterator.hasNext()) {
                        Object value = iterator.next();
                        array.put(toJsonValue(value));
                    }

                    return array;
                } else {
                    throw new IllegalArgumentException("Unsupported type in extras: " + object.getClass().getName());
                }
            } else {
                return String.valueOf(object);
            }
        } else {
            return object;
        }
    }

    /**
     * Wraps the optional listener in a callback and sends the message asynchronously through the
     * seat controller, returning that controller's status. Without a controller nothing is sent
     * and STATUS_NOT_PAIRED is returned.
     */
    public SeatMediaRemoteController.Status sendRemoteMessage(String pairingMessage, SeatRemoteControlV1.SeatRemoteControlListener pairingListener) {
        if (this.seatController != null) {
            SeatRemoteControlCallback callBack = new SeatRemoteControlCallback();
            callBack.listener = pairingListener;
            return this.seatController.sendRemoteControlMessage(pairingMessage, RequestType.REQUEST_REMOTE_MESSAGE_ASYNC, callBack);
        } else {
            Log.e("Q", "SeatController is null");
            return SeatMediaRemoteController.Status.STATUS_NOT_PAIRED;
        }
    }

    /**
     * Wraps a handset key press in a control-HID message and sends it through sendRemoteMessage.
     * For example, a fling of 2 gives hid_action createPSSEvent with hid_args {scancode: the key's
     * value, fling_count: 2}.
     */
    public SeatMediaRemoteController.Status sendHandsetKey(SeatRemoteControlV1.HandsetKey key, int fling, SeatRemoteControlV1.SeatRemoteControlListener listener) {
        String payload = "";
        JSONObject message = new JSONObject();

        try {
            JSONObject args = new JSONObject();
            args.put("scancode", key.getValue());
            args.put("fling_count", fling);
            message.put("hid_action", "createPSSEvent");
            message.put("hid_args", args);
        } catch (JSONException e) {
            Log.exception(e);
        }

        payload = aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder.buildControlHID(message).toString();
        LogMessages.logWithPrefix(payload, "message payload for pss key: ", "Q");
        return this.sendRemoteMessage(payload, listener);
    }

    /**
     * Each call posts its own task, so one update that changes three fields posts three
     * notifications for the same controller.
     */
    public void notifyControllerChanged(SeatMediaRemoteController controller) {
        SeatControllerInfoChangedTask stateCallbackUpdate = new SeatControllerInfoChangedTask();
        stateCallbackUpdate.state = this;
        stateCallbackUpdate.controller = controller;
        if (this.handler != null) {
            Log.v("Q", "posting response to clients thread.");
            this.handler.post(stateCallbackUpdate);
        }
    }

    /**
     * Registering as both sessions routes pairing and remote-control events from the seat
     * controller back into this object. The argument must not be null, because its controller is
     * read at once.
     */
    public void setIxreZo(IxreZoV1 IxreZoV1) {
        this.ixreZo = IxreZoV1;
        this.seatController = IxreZoV1.getIxreZoController();
        if (this.seatController != null) {
            this.seatController.pairingSession = this;
            this.seatController.remoteSession = this;
            // When already paired, now_playing is requested immediately so the list is filled
            // without waiting for a pairing callback.
            if (this.seatController.isPaired()) {
                this.sendRemoteMessage(RCMessageBuilder.buildGetProperty("now_playing").toString(), (SeatRemoteControlV1.SeatRemoteControlListener)null);
            }
        } else {
            Log.e("Q", "mSeatController is null");
        }

    }

    /**
     * Compares each key present in playerInfo with the stored value, and writes and notifies only
     * on a difference. String fields compare ignoring case, so "ABC" after "abc" is no change. The
     * last-updated time is set on every call, even when nothing changes. A JSONException stops
     * processing at that field, leaving earlier fields updated and later ones untouched.
     */
    public void updatePlayerInfo(SeatMediaRemoteController controller, JSONObject playerInfo) {
        try {
            SeatMediaRemoteController.SeatMediaPlayerInfo info = controller.getSeatPlayerInfo();
            info.setTimeLastUpdated(new Date());
            if (playerInfo.has("identifier") && !info.getMediaUri().equalsIgnoreCase(playerInfo.getString("identifier"))) {
                info.setMediaUri(playerInfo.getString("identifier"));
                this.notifyControllerChanged(controller);
            }

            if (playerInfo.has("parentIdentifier") && !info.getParentMediaUri().equalsIgnoreCase(playerInfo.getString("parentIdentifier"))) {
                info.setParentMediaUri(playerInfo.getString("parentIdentifier"));
                this.notifyControllerChanged(controller);
            }

            if (playerInfo.has("globalIdentifier") && !info.getGlobalUri().equalsIgnoreCase(playerInfo.getString("globalIdentifier"))) {
                info.setGlobalUri(playerInfo.getString("globalIdentifier"));
                this.notifyControllerChanged(controller);
            }

            // The double is narrowed to float before comparing, so repeating 12.3 matches the
            // float stored from the same input on the previous update.
            if (playerInfo.has("elapsedTime") && info.getMediaElapsedTime() != (float)playerInfo.getDouble("elapsedTime")) {
                info.setMediaElapsedTime((float)playerInfo.getDouble("elapsedTime"));
                this.notifyControllerChanged(controller);
            }

            // optInt yields 0 for a value that cannot be read as a number, so such a duration is
            // stored as 0.
            if (playerInfo.has("duration") && info.getDuration() != playerInfo.optInt("duration")) {
                info.setDuration(playerInfo.optInt("duration"));
                this.notifyControllerChanged(controller);
            }

            if (playerInfo.has("subtitle") && !info.getSubtitle().equalsIgnoreCase(playerInfo.getString("subtitle"))) {
                info.setSubtitle(playerInfo.getString("subtitle"));
                this.notifyControllerChanged(controller);
            }

            if (playerInfo.has("soundtrack") && !info.getSoundTrack().equalsIgnoreCase(playerInfo.getString("soundtrack"))) {
                info.setSoundTrack(playerInfo.getString("soundtrack"));
                this.notifyControllerChanged(controller);
            }

            if (playerInfo.has("volume") && info.getVolume() != (float)playerInfo.getDouble("volume")) {
                info.setVolume((float)playerInfo.getDouble("volume"));
                this.notifyControllerChanged(controller);
            }

            // An unrecognised playback state leaves the stored state unchanged.
            if (playerInfo.has("playback_state")) {
                String playbackState = playerInfo.getString("playback_state");
                if (playbackState.equalsIgnoreCase("paused") && info.getMediaPlaybackState() != SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED) {
                    info.setMediaPlaybackState(SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED);
                    this.notifyControllerChanged(controller);
                } else if (playbackState.equalsIgnoreCase("playing") && info.getMediaPlaybackState() != SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING) {
                    info.setMediaPlaybackState(SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING);
                    this.notifyControllerChanged(controller);
                } else if (playbackState.equalsIgnoreCase("stopped") && info.getMediaPlaybackState() != SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED) {
                    info.setMediaPlaybackState(SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED);
                    this.notifyControllerChanged(controller);
                } else if (playbackState.equalsIgnoreCase("seeking_backward") && info.getMediaPlaybackState() != SeatMediaRemoteController.MediaPlaybackState.STATE_SEEKING_BACKWARD) {
                    info.setMediaPlaybackState(SeatMediaRemoteController.MediaPlaybackState.STATE_SEEKING_BACKWARD);
                    this.notifyControllerChanged(controller);
                } else if (playbackState.equalsIgnoreCase("seeking_forward") && info.getMediaPlaybackState() != SeatMediaRemoteController.MediaPlaybackState.STATE_SEEKING_FORWARD) {
                    info.setMediaPlaybackState(SeatMediaRemoteController.MediaPlaybackState.STATE_SEEKING_FORWARD);
                    this.notifyControllerChanged(controller);
                }
            }

            // Unlike playback state, any unrecognised media type resets the stored type to
            // DEFAULT; for example, "image" turns AUDIO into DEFAULT and notifies.
            if (playerInfo.has("mediaType")) {
                String mediaType = playerInfo.getString("mediaType");
                if (mediaType.equalsIgnoreCase("audio")) {
                    if (info.getMediatype() != SeatRemoteControlV1.MediaType.AUDIO) {
                        info.setMediatype(SeatRemoteControlV1.MediaType.AUDIO);
                        this.notifyControllerChanged(controller);
                    }
                } else if (mediaType.equalsIgnoreCase("audioAggregate")) {
                    if (info.getMediatype() != SeatRemoteControlV1.MediaType.AUDIOAGGREGATE) {
                        info.setMediatype(SeatRemoteControlV1.MediaType.AUDIOAGGREGATE);
                        this.notifyControllerChanged(controller);
                    }
                } else if (mediaType.equalsIgnoreCase("video")) {
                    if (info.getMediatype() != SeatRemoteControlV1.MediaType.VIDEO) {
                        info.setMediatype(SeatRemoteControlV1.MediaType.VIDEO);
                        this.notifyControllerChanged(controller);
                    }
                } else if (mediaType.equalsIgnoreCase("videoAggregate")) {
                    if (info.getMediatype() != SeatRemoteControlV1.MediaType.VIDEOAGGREGATE) {
                        info.setMediatype(SeatRemoteControlV1.MediaType.VIDEOAGGREGATE);
                        this.notifyControllerChanged(controller);
                    }
                } else if (info.getMediatype() != SeatRemoteControlV1.MediaType.DEFAULT) {
                    info.setMediatype(SeatRemoteControlV1.MediaType.DEFAULT);
                    this.notifyControllerChanged(controller);
                }
            }

            if (playerInfo.has("contentType")) {
                String contentType = playerInfo.optString("contentType", "");
                // A null stored value always counts as a change, so the first value received, even
                // an empty string, is stored and notified.
                if (info.getContentType() == null || !contentType.equalsIgnoreCase(info.getContentType())) {
                    info.setContentType(contentType);
                    this.notifyControllerChanged(controller);
                }
            }

            if (playerInfo.has("subtitle_type")) {
                String subtitleType = playerInfo.optString("subtitle_type", "");
                if (info.getSubtitleType() == null || !subtitleType.equalsIgnoreCase(info.getSubtitleType())) {
                    info.setSubtitleType(subtitleType);
                    this.notifyControllerChanged(controller);
                }
            }

            if (playerInfo.has("soundtrack_type")) {
                String soundtrackType = playerInfo.optString("soundtrack_type", "");
                if (info.getSoundTrackType() == null || !soundtrackType.equalsIgnoreCase(info.getSoundTrackType())) {
                    info.setSoundTrackType(soundtrackType);
                    this.notifyControllerChanged(controller);
                }
            }
        } catch (JSONException e) {
            Log.e("Q", "parsing json error!");
        }

    }

    @Override
    public void onSeatAppStatusEventUpdate(JSONObject object) {
        // Every event is logged before it is forwarded.
        Log.d("Q", "onSeatAppStatusEventUpdate: " + object.toString());
        if (this.appStatusListener != null) {
            this.appStatusListener.onSeatAppStatusEventUpdate(object);
        }

    }

    @Override
    public void onSeatRemoteControlEventUpdate(JSONObject object) {
        try {
            JSONObject playerList = object.getJSONObject("now_playing");
            if (this.controllers == null) {
                this.controllers = new ArrayList<>();
            }

            Iterator<String> playerListKeys = playerList.keys();

            players:
            while(playerListKeys.hasNext()) {
                String remoteControllerId = playerListKeys.next();
                JSONObject playerInfo = playerList.getJSONObject(remoteControllerId);

                for (SeatMediaRemoteController seatMediaRemoteController : this.controllers) {
                    if (remoteControllerId.equalsIgnoreCase(seatMediaRemoteController.getSeatPlayerInfo().getRemoteControllerId())) {
                        this.updatePlayerInfo(seatMediaRemoteController, playerInfo);
                        // The labelled continue moves to the next id, so no duplicate controller
                        // is created once a match has been updated.
                        continue players;
                    }
                }

                SeatMediaRemoteController controller = new SeatMediaRemoteController(this.ixreZo);
                controller.getSeatPlayerInfo().setRemoteControllerId(remoteControllerId);
                this.controllers.add(controller);
                // Posted before updatePlayerInfo fills the new controller; each field that then
                // differs from its defaults posts its own info-changed task.
                SeatMediaControllerChangedTask stateCallbackUpdate = new SeatMediaControllerChangedTask(this);
                if (this.handler != null) {
                    Log.v("Q", "posting response to clients thread.");
                    this.handler.post(stateCallbackUpdate);
                }
                this.updatePlayerInfo(controller, playerInfo);
            }
        } catch (JSONException e) {
            // malformed updates are ignored
            return;
        }
    }
}
