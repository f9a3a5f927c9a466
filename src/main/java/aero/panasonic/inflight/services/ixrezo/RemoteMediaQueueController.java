/*
 * Keeps a local copy of a seat's remote media queue and sends queue commands to the seat through
 * the SeatController held in transport. Each outgoing command is JSON built by RCMessageBuilder
 * and is sent with an adapter that wraps the caller's listener: async for control commands, sync
 * for item removal. When pairing reports PAIRED, the whole queue property is requested, and
 * onSetProperty rebuilds queueItems and every state field from the answer, then fires
 * changeListener. Later seat events each update a few fields and fire the matching listener,
 * except queue_items_changed, which fetches the whole queue again. All state is held in public
 * fields that these callbacks and any reader share.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.MediaQueueItem;
import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteMediaQueueController implements SeatController.RemoteMediaQueueSeatControllListener {

    /**
     * When this is null, both send methods call the listener with ERROR_NOT_PAIRED and send
     * nothing.
     */
    public SeatController transport;

    /**
     * This stays null until onSetProperty receives a queue with a data array. After that, the same
     * list is cleared and refilled in place.
     */
    public ArrayList<MediaQueueItem> queueItems;
    public long lastUpdated;
    public boolean active;
    /**
     * This is the seat's index into queueItems. It is stored as received, so getCurrentItem checks
     * it against the list size before use.
     */
    public int currentIndex;
    public String defaultSoundtrackCode;
    public String defaultSoundtrackType;
    public String defaultSubtitleCode;
    public String defaultSubtitleType;
    public boolean shuffleMode;
    public SeatRemoteMediaQueueV1.RepeatModeType repeatMode;
    public SeatRemoteMediaQueueV1.PlaybackState playbackState;

    /**
     * Every listener below is optional and is null-checked before each call. Each seat event fires
     * only its own listener.
     */
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueChangeListener changeListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueuePlaybackStateChangeListener playbackStateListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueSubtitleChangeListener subtitleListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueActiveStatusChangeListener activeStatusListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueSoundtrackChangeListener soundtrackListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueShuffleModeChangeListener shuffleModeListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueRepeatModeChangeListener repeatModeListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueIndexChangeListener indexListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueuePlaybackEndedListener playbackEndedListener;
    public SeatRemoteMediaQueueV1.SeatRemoteMediaQueueHasNextPrevChangeListener hasNextPrevListener;
    /**
     * These flags come from the seat. They are not derived from currentIndex or the list size.
     */
    public boolean hasNext;
    public boolean hasPrevious;

    /**
     * Returns null when no queue has arrived yet or when the index is at or past the end of the
     * list; for example, currentIndex 3 with 3 items gives null.
     */
    public MediaQueueItem getCurrentItem() {
        if (queueItems == null || currentIndex >= queueItems.size())
            return null;
        return queueItems.get(currentIndex);
    }

    /**
     * Tags the message REQUEST_REMOTE_MESSAGE_ASYNC and hands the transport an adapter that
     * carries the caller's listener. The listener must not be null, because the not-paired path
     * calls it directly.
     */
    public void sendQueueCommandAsync(String message, SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener listener) {
        if (transport != null) {
            AsyncRemoteControlMediaQueueAdapter adapter = new AsyncRemoteControlMediaQueueAdapter();
            adapter.mListener = listener;
            transport.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_ASYNC, adapter);
        }
        else
            listener.onSeatRemoteMediaQueueCommandSendError(Error.ERROR_NOT_PAIRED);
    }

    /**
     * Works like sendQueueCommandAsync, but tags the message REQUEST_REMOTE_MESSAGE_SYNC and takes
     * an update-command listener. In this class only removeItems uses it.
     */
    public void sendQueueUpdateCommand(String message, SeatRemoteMediaQueueV1.SeatRemoteMediaQueueUpdateCommandListener listener) {
        if (transport != null) {
            SyncRemoteControlMediaQueueAdapter adapter = new SyncRemoteControlMediaQueueAdapter();
            adapter.mListener = listener;
            transport.sendRemoteControlMessage(message, RequestType.REQUEST_REMOTE_MESSAGE_SYNC, adapter);
        }
        else
            listener.onSeatRemoteMediaQueueCommandSendError(Error.ERROR_NOT_PAIRED);
    }

    /**
     * Returns true once the message is handed to the send path, not when the seat accepts it; any
     * send error reaches the listener. It returns false only when JSON building throws. A null
     * contentType leaves data as an empty object.
     */
    public boolean playQueue(String contentType, SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener listener) {
        try {
            JSONObject data = new JSONObject();
            if (contentType != null)
                data.put("content_type", contentType);
            sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("playQueue", data).toString(), listener);
            return true;
        } catch (JSONException e) {
            Log.exception(e);
            return false;
        }
    }

    /**
     * The type key is optional, but code is always put. Because JSONObject.put with a null value
     * removes the key, a null subtitleCode still sends no code key.
     */
    public boolean setDefaultSubtitle(String subtitleCode, String type, SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener listener) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", subtitleCode);
            if (type != null)
                data.put("subtitle_type", type);
            sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("setDefaultSubtitle", data).toString(), listener);
            return true;
        } catch (JSONException e) {
            Log.exception(e);
            return false;
        }
    }

    /**
     * Follows the same pattern as setDefaultSubtitle, with soundtrack_type as the optional key.
     */
    public boolean setDefaultSoundtrack(String soundtrackCode, String type, SeatRemoteMediaQueueV1.SeatRemoteMediaQueueListener listener) {
        try {
            JSONObject data = new JSONObject();
            data.put("code", soundtrackCode);
            if (type != null)
                data.put("soundtrack_type", type);
            sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("setDefaultSoundtrack", data).toString(), listener);
            return true;
        } catch (JSONException e) {
            Log.exception(e);
            return false;
        }
    }

    /**
     * The id list becomes a JSON array under ids; for example, a list of "a" and "b" gives
     * {"ids":["a","b"]}. This is then passed to buildQueueControl and sent as a sync update
     * command.
     */
    public boolean removeItems(List<String> ids, SeatRemoteMediaQueueV1.SeatRemoteMediaQueueUpdateCommandListener listener) {
        JSONObject data = new JSONObject();
        try {
            data.put("ids", new JSONArray(ids));
            sendQueueUpdateCommand(RCMessageBuilder.buildQueueControl("removeItems", data).toString(), listener);
            return true;
        } catch (JSONException e) {
            Log.exception(e);
            return false;
        }
    }

    /**
     * On PAIRED, the whole queue property is requested so the local copy starts from the seat's
     * state. Every other status is ignored and leaves the existing state untouched.
     */
    @Override
    public void onIxreZoStatusChanged(IxreZoV1.PairStatus status) {
        switch (status) {
            case PAIRED:
                // The requested property is remote_media_queue, which onSetProperty reads, so no
                // caller listener is involved here.
                RemoteMediaQueueErrorLogger nullListener = new RemoteMediaQueueErrorLogger();
                sendQueueCommandAsync(RCMessageBuilder.buildGetProperty("remote_media_queue", null).toString(), nullListener);
                break;
            default:
                //DO Nothing;
        }
    }

    @Override
    public void onSetProperty(JSONObject prop) {

        // The field is read once into q, so a missing list can be created and then filled through
        // one reference.
        ArrayList<MediaQueueItem> q = queueItems;
        JSONObject queue = prop.optJSONObject("remote_media_queue");
        if (queue != null) {
            Log.d("RemoteMediaQueue", "* Remote Media Queue received from seat: " + queue.toString());
            // Update Queue
            JSONArray items = queue.optJSONArray("data");
            if (items != null) {
                // The list is only created when the seat sends a data array. A queue without data
                // leaves queueItems null, or leaves its old contents in place.
                if (q == null)
                    q = queueItems = new ArrayList<MediaQueueItem>();
                // Clearing first makes the update a full replacement rather than a merge, so an
                // empty array empties the queue.
                q.clear();
                for (int i = 0; i < items.length(); i++) {
                    try {
                        // An entry that getJSONObject or MediaQueueItem rejects with a
                        // JSONException is logged and skipped. The list can then end up shorter
                        // than the array, which shifts the positions that currentIndex refers to.
                        MediaQueueItem mqi = new MediaQueueItem(items.getJSONObject(i));
                        q.add(mqi);
                    } catch (JSONException e) {
                        Log.exception(e);
                    }
                }
            }
            // Every scalar is overwritten even when its key is missing: the opt getters return 0,
            // false or an empty string, so an absent key resets the value instead of keeping it.
            lastUpdated = queue.optLong("last_updated");
            active = queue.optBoolean("active");
            currentIndex = queue.optInt("current_index");
            defaultSubtitleCode = queue.optString("default_subtitle_code");
            defaultSoundtrackCode = queue.optString("default_soundtrack_code");
            defaultSubtitleType = queue.optString("default_subtitle_type");
            defaultSoundtrackType = queue.optString("default_soundtrack_type");
            shuffleMode = queue.optBoolean("shuffle_mode");
            // When repeat_mode or playback_state is absent, fromString receives an empty string.
            repeatMode = SeatRemoteMediaQueueV1.RepeatModeType.fromString(queue.optString("repeat_mode", ""));
            playbackState = SeatRemoteMediaQueueV1.PlaybackState.fromString(queue.optString("playback_state", ""));
            hasNext = queue.optBoolean("has_next");
            hasPrevious = queue.optBoolean("has_previous");
            // After a full update only this general listener fires; the per-field listeners are
            // not called, even for values that changed.
            if (changeListener != null)
                changeListener.onSeatRemoteMediaQueueChanged();
        } else {
            // Any property other than remote_media_queue is logged and leaves all state unchanged.
            Log.e("RemoteMediaQueue", "UNHANDLED 'SET PROPERTY' MESAGE: " + prop);
        }
    }

    /**
     * Every event needs a string value. If it is missing, the resulting JSONException is logged
     * and the event is dropped.
     */
    @Override
    public void onEventFromSeat(JSONObject event) {
        Log.d("RemoteMediaQueue", "MEDIA QUEUE EVENT : " + event.toString());
        String eventValue;
        try {
            eventValue = event.getString("value");

            // This event carries no item data, so the whole queue is fetched again and then
            // applied through onSetProperty.
            if (eventValue.equals("queue_items_changed")) {
                // Request the whole queue again from the seat
                RemoteMediaQueueErrorLogger nullListener = new RemoteMediaQueueErrorLogger();
                sendQueueCommandAsync(RCMessageBuilder.buildGetProperty("remote_media_queue", null).toString(), nullListener);
            } else {
                // The payload is read before dispatch. An unknown event with no payload therefore
                // ends in the JSONException log, not the unhandled-event log.
                JSONObject payload = event.getJSONObject("payload");

                // Each case checks the exact string with equals after the hash matches, so a
                // different string with the same hash falls through to break. A handled event
                // returns early; every other path reaches the unhandled log.
                switch (eventValue.hashCode()) {
                    case 496053456:
                        if (eventValue.equals("queue_playback_state_changed")) {
                            playbackState = SeatRemoteMediaQueueV1.PlaybackState.fromString(payload.getString("state"));
                            if (playbackStateListener != null)
                                playbackStateListener.onSeatRemoteMediaQueuePlaybackStateChanged(playbackState);
                            return;
                        }
                        break;
                    case 251382051:
                        if (eventValue.equals("queue_item_elapsed_time_changed")) {
                            // elapsed_time is read as a double and truncated toward zero, so 12.9
                            // becomes 12.
                            long elapsedTime = (long) payload.getDouble("elapsed_time");
                            String itemId = payload.getString("item");
                            // If the current item's queueId matches, only that item is updated.
                            // Otherwise every item in the list whose queueId matches is updated.
                            if (getCurrentItem() != null && (getCurrentItem().queueId.equals(itemId) || itemId == null))
                                getCurrentItem().setElapsedTime(elapsedTime);
                            else {
                                for (MediaQueueItem item : queueItems) {
                                    if (item.queueId.equals(itemId))
                                        item.setElapsedTime(elapsedTime);
                                }
                            }
                            return;
                        }
                        break;
                    case -1283425895:
                        if (eventValue.equals("queue_index_changed")) {
                            // The index is stored exactly as sent. getCurrentItem returns null for
                            // any index at or past the end of the list.
                            currentIndex = payload.getInt("index");
                            if (indexListener != null)
                                indexListener.onSeatRemoteMediaQueueIndexChanged(currentIndex);
                            return;
                        }
                        break;
                    case 29676558:
                        if (eventValue.equals("queue_repeat_mode_changed")) {
                            repeatMode = SeatRemoteMediaQueueV1.RepeatModeType.fromString(payload.getString("mode"));
                            if (repeatModeListener != null)
                                repeatModeListener.onSeatRemoteMediaQueueRepeatModeChanged(repeatMode);
                            return;
                        }
                        break;
                    case -956566004:
                        if (eventValue.equals("queue_shuffle_mode_changed")) {
                            // The org.json getBoolean also accepts the strings "true" and "false"
                            // in any letter case.
                            shuffleMode = payload.getBoolean("mode");
                            if (shuffleModeListener != null)
                                shuffleModeListener.onSeatRemoteMediaQueueShuffleModeChanged(shuffleMode);
                            return;
                        }
                        break;
                    case 1214835621:
                        if (eventValue.equals("queue_has_next_previous_changed")) {
                            hasNext = payload.getBoolean("has_next");
                            hasPrevious = payload.getBoolean("has_previous");
                            if (hasNextPrevListener != null)
                                hasNextPrevListener.onSeatRemoteMediaQueueHasNextPrevChanged(hasNext, hasPrevious);
                            return;
                        }
                        break;
                    case 1550365828:
                        // The item id is read only when a listener is set, so with no listener a
                        // missing item key goes unnoticed.
                        if (eventValue.equals("queue_playback_ended")) {
                            if (playbackEndedListener != null)
                                playbackEndedListener.onSeatRemoteMediaQueuePlaybackEnded(payload.getString("item"));
                            return;
                        }
                        break;
                    case -107155201:
                        if (eventValue.equals("queue_soundtrack_changed")) {
                            // code is required. If it is missing, getString throws before either
                            // field changes, so both keep their old values.
                            defaultSoundtrackCode = payload.getString("code");
                            // The soundtrack type arrives as an empty string when absent.
                            defaultSoundtrackType = payload.optString("soundtrack_type");
                            if (soundtrackListener != null)
                                soundtrackListener.onSeatRemoteMediaQueueSoundtrackChanged(defaultSoundtrackCode, defaultSoundtrackType);
                            return;
                        }
                        break;
                    case -681039109:
                        if (eventValue.equals("queue_subtitle_changed")) {
                            defaultSubtitleCode = payload.getString("code");
                            // As with soundtracks, a missing subtitle_type becomes an empty
                            // string, while a missing code stops the event before any change.
                            defaultSubtitleType = payload.optString("subtitle_type");
                            if (subtitleListener != null)
                                subtitleListener.onSeatRemoteMediaQueueSubtitleChanged(defaultSubtitleCode, defaultSubtitleType);
                            return;
                        }
                        break;
                    case 1053217042:
                        // Only the active flag changes; the queue items and the index stay as they
                        // were.
                        if (eventValue.equals("queue_active_status_changed")) {
                            active = payload.getBoolean("active");
                            if (activeStatusListener != null)
                                activeStatusListener.onSeatRemoteMediaQueueActiveStatusChanged(active);
                            return;
                        }
                        break;
                }
                // Reached only when no case matched, including a hash match whose string differed.
                Log.e("RemoteMediaQueue", "UNHANDLED MEDIA QUEUE EVENT ");
            }
        } catch (JSONException e) {
            // A missing or mistyped key in a handled case ends up here, and no listener fires.
            // Fields assigned before the failing read keep their new values; for example, has_next
            // is stored even if has_previous is missing.
            Log.exception(e);
        }
    }
}
