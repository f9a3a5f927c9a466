/*
 * Public facade for a media queue played on the paired seat. Each control method builds a
 * queue-control JSON message with RCMessageBuilder and hands it to the shared
 * RemoteMediaQueueController, and each getter reads state kept by that controller. Playback
 * commands report through a SeatRemoteMediaQueueListener. Commands that change the queue's
 * contents use a SeatRemoteMediaQueueUpdateCommandListener, whose success callback carries a JSON
 * payload. The controller field must be set before any method is used, because every method
 * dereferences it without a check.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.ixrezo.model.MediaQueueItem;
import aero.panasonic.inflight.services.ixrezo.model.MediaQueueRequestItem;
import aero.panasonic.inflight.services.ixrezo.model.MediaQueueItemBase;
import aero.panasonic.inflight.services.ixrezo.model.RCMessageBuilder;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatRemoteMediaQueueV1
{
    public SeatRemoteMediaQueueV1() {}

    /**
     * Passes a null transaction id, whereas the two-argument form turns null into an empty string,
     * so this overload is the only way playQueue receives null.
     */
    public boolean play(final SeatRemoteMediaQueueListener queueHandler)
    {
        return controller.playQueue(null, queueHandler);
    }

    public boolean play(String transactionId, final SeatRemoteMediaQueueListener queueHandler)
    {
        // Turning null into "" keeps this overload distinct from the one-argument form, which
        // sends null.
        if (transactionId == null)
            transactionId = "";
        return controller.playQueue(transactionId, queueHandler);
    }

    /**
     * Always returns true once the command is handed over; success or failure reaches the caller
     * only through queueHandler. pause and both jump methods follow the same pattern.
     */
    public boolean stop(final SeatRemoteMediaQueueListener queueHandler)
    {
        controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("stopQueue", null).toString(), queueHandler);
        return true;
    }

    public boolean pause(final SeatRemoteMediaQueueListener queueHandler)
    {
        controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("pauseQueue", null).toString(), queueHandler);
        return true;
    }

    public boolean jumpToPrev(final SeatRemoteMediaQueueListener queueHandler)
    {
        controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("jumpToPrevious", null).toString(), queueHandler);
        return true;
    }

    public boolean jumpToNext(final SeatRemoteMediaQueueListener queueHandler)
    {
        controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("jumpToNext", null).toString(), queueHandler);
        return true;
    }

    /**
     * Resolves the position to a queue id from the cached item list. If the list is null or the
     * index is out of range, the jumpToIndex command is still sent, but with an empty request
     * object; for example, with 3 items, index 3 sends {} instead of an id.
     */
    public boolean jumpToIndex(final int index, final SeatRemoteMediaQueueListener queueHandler)
    {
        RemoteMediaQueueController controller = this.controller;
        ArrayList<MediaQueueItem> items = controller.queueItems;
        JSONObject request = new JSONObject();
        if (items != null && index >= 0)
        {
            try
            {
                // The upper-bound check keeps get from throwing IndexOutOfBoundsException; the
                // lower bound is checked above.
                if (index < items.size())
                    request.put("id", items.get(index).queueId);
            } catch (JSONException e)
            {
                Log.exception(e);
            }
        }
        controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("jumpToIndex", request).toString(), queueHandler);
        return true;
    }

    public boolean setSoundtrack(String language, String type, final SeatRemoteMediaQueueListener handler)
    {
        // The Code variants below pass a null type, so only the language is given to the
        // controller.
        return controller.setDefaultSoundtrack(language, type, handler);
    }

    public boolean setSoundtrackCode(String language, final SeatRemoteMediaQueueListener handler)
    {
        return controller.setDefaultSoundtrack(language, null, handler);
    }

    public boolean setSubtitle(String language, String type, final SeatRemoteMediaQueueListener handler)
    {
        return controller.setDefaultSubtitle(language, type, handler);
    }

    public boolean setSubtitleCode(String language, final SeatRemoteMediaQueueListener handler)
    {
        return controller.setDefaultSubtitle(language, null, handler);
    }

    public boolean setRepeatMode(RepeatModeType type, final SeatRemoteMediaQueueListener handler)
    {
        try
        {
            JSONObject request = new JSONObject();
            // The mode is sent in lowercase, so ALL becomes "all"; a null type throws
            // NullPointerException here, which the JSONException handler does not catch.
            request.put("mode", type.toString().toLowerCase());
            controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("setRepeatMode", request).toString(), handler);
            return true;
        } catch (JSONException e)
        {
            Log.exception(e);
            return false;
        }
    }

    public boolean setShuffleMode(boolean isOn, final SeatRemoteMediaQueueListener handler)
    {
        try
        {
            JSONObject request = new JSONObject();
            // Shuffle is sent as a JSON boolean, not a string.
            request.put("mode", isOn);
            controller.sendQueueCommandAsync(RCMessageBuilder.buildQueueControl("setShuffleMode", request).toString(), handler);
            return true;
        } catch (JSONException e)
        {
            Log.exception(e);
            return false;
        }
    }

    public boolean loadMediaQueue(List<MediaQueueRequestItem> items, int startIndex, RepeatModeType repeatMode,
                                  boolean shuffleMode, final SeatRemoteMediaQueueUpdateCommandListener handler)
    {
        // A JSONException from converting items or from any put aborts the request before anything
        // is sent, and false is returned. The value stored under autoplay is the shuffleMode
        // argument.
        JSONObject request = new JSONObject();
        try
        {
            request.put("items", MediaQueueItemBase.toJsonArray(items));
            request.put("start_index", startIndex);
            request.put("repeat_mode", repeatMode);
            request.put("autoplay", shuffleMode);
            controller.sendQueueUpdateCommand(RCMessageBuilder.buildQueueControl("loadQueue", request).toString(), handler);
            return true;
        } catch (JSONException e)
        {
            Log.exception(e);
            return false;
        }
    }

    /**
     * Sends only the item list under launchItems; the reply comes to handler with a JSON payload.
     */
    public boolean launchMedia(final List<MediaQueueRequestItem> items, final SeatRemoteMediaQueueUpdateCommandListener handler)
    {
        JSONObject request = new JSONObject();
        try
        {
            request.put("items", MediaQueueItemBase.toJsonArray(items));
            controller.sendQueueUpdateCommand(RCMessageBuilder.buildQueueControl("launchItems", request).toString(), handler);
            return true;
        } catch (JSONException e)
        {
            Log.exception(e);
            return false;
        }
    }

    /**
     * The index is sent with the items as given, with no check against the cached list.
     */
    public boolean addItems(final List<MediaQueueRequestItem> items, final int index, final SeatRemoteMediaQueueUpdateCommandListener handler)
    {
        JSONObject request = new JSONObject();
        try
        {
            request.put("items", MediaQueueItemBase.toJsonArray(items));
            request.put("index", index);
            controller.sendQueueUpdateCommand(RCMessageBuilder.buildQueueControl("addItems", request).toString(), handler);
            return true;
        } catch (JSONException e)
        {
            Log.exception(e);
            return false;
        }
    }

    /**
     * Looks up the queue id at the given position and removes by id. Unlike jumpToIndex there is
     * no check here, so an index outside 0 to size-1 throws IndexOutOfBoundsException, and a null
     * item list throws NullPointerException.
     */
    public boolean removeItemAtIndex(final int index, final SeatRemoteMediaQueueUpdateCommandListener handler)
    {
        List<String> transactionIds = new ArrayList<>(1);
        transactionIds.add(controller.queueItems.get(index).queueId);
        return controller.removeItems(transactionIds, handler);
    }

    public boolean removeItems(List<String> transactionIds, SeatRemoteMediaQueueUpdateCommandListener handler)
    {
        return controller.removeItems(transactionIds, handler);
    }

    /**
     * The clearQueue command goes through the update path, so the handler receives the reply JSON.
     */
    public boolean emptyQueue(SeatRemoteMediaQueueUpdateCommandListener handler)
    {
        controller.sendQueueUpdateCommand(RCMessageBuilder.buildQueueControl("clearQueue", null).toString(), handler);
        return true;
    }

    /**
     * Each setter overwrites the controller's single slot for that kind of listener, and passing
     * null empties the slot.
     */
    public void setSeatRemoteMediaQueueIndexChangeListener(SeatRemoteMediaQueueIndexChangeListener indexListener)
    {
        controller.indexListener = indexListener;
    }

    public void setSeatRemoteMediaQueueChangeListener(SeatRemoteMediaQueueChangeListener changeListener)
    {
        controller.changeListener = changeListener;
    }

    public void setSeatRemoteMediaQueuePlaybackEndedListener(SeatRemoteMediaQueuePlaybackEndedListener listener)
    {
        controller.playbackEndedListener = listener;
    }

    public void setSeatRemoteMediaQueuePlaybackStateChangeListener(SeatRemoteMediaQueuePlaybackStateChangeListener listener)
    {
        controller.playbackStateListener = listener;
    }

    public void setRemoteMediaQueueSubtitleChangeListener(SeatRemoteMediaQueueSubtitleChangeListener listener)
    {
        controller.subtitleListener = listener;
    }

    public void setRemoteMediaQueueSoundtrackChangeListener(SeatRemoteMediaQueueSoundtrackChangeListener listener)
    {
        controller.soundtrackListener = listener;
    }

    public void setRemoteMediaQueueRepeatModeChangeListener(SeatRemoteMediaQueueRepeatModeChangeListener listener)
    {
        controller.repeatModeListener = listener;
    }

    public void setRemoteMediaQueueShuffleModeChangeListener(SeatRemoteMediaQueueShuffleModeChangeListener listener)
    {
        controller.shuffleModeListener = listener;
    }

    public void setRemoteMediaQueueHasNextPrevChangeListener(SeatRemoteMediaQueueHasNextPrevChangeListener listener)
    {
        controller.hasNextPrevListener = listener;
    }

    public void setRemoteMediaQueueActiveStatusChangeListener(SeatRemoteMediaQueueActiveStatusChangeListener listener)
    {
        controller.activeStatusListener = listener;
    }

    public int getCurrentIndex()
    {
        return controller.currentIndex;
    }

    public PlaybackState getPlaybackState()
    {
        return controller.playbackState;
    }

    /**
     * Returns the controller's own list rather than a copy, so changes made through it change the
     * controller's state.
     */
    public ArrayList<MediaQueueItem> getItems()
    {
        return controller.queueItems;
    }

    public String getSubtitleCode()
    {
        return controller.defaultSubtitleCode;
    }

    public String getSubtitleType()
    {
        return controller.defaultSubtitleType;
    }

    public String getSoundtrack()
    {
        return controller.defaultSoundtrackCode;
    }

    public String getSoundtrackType()
    {
        return controller.defaultSoundtrackType;
    }

    public RepeatModeType getRepeatMode()
    {
        return controller.repeatMode;
    }

    public boolean getShuffleMode()
    {
        return controller.shuffleMode;
    }

    public long getLastUpdated()
    {
        return controller.lastUpdated;
    }

    public int getQueueItemCount()
    {
        // Throws NullPointerException while the controller has no item list.
        return controller.queueItems.size();
    }

    public boolean isActive()
    {
        return controller.active;
    }

    public boolean hasNext()
    {
        return controller.hasNext;
    }

    public boolean hasPrev()
    {
        return controller.hasPrevious;
    }

    /**
     * Copies the current item's media URIs, elapsed time and soundtrack and subtitle choices into
     * a new bookmark. An empty queue throws the exception below, and a null item list fails at the
     * size check with NullPointerException.
     */
    public SeatBookmarkV1.Bookmark createBookmark() throws Exception
    {
        SeatBookmarkV1.Bookmark bookmark = new SeatBookmarkV1.Bookmark();

        if (getItems().size() == 0)
            throw new Exception("No items in remote media queue, unable to create bookmark");

        bookmark.setMediaUri(getCurrentQueueItem().getMediaUri());
        bookmark.setParentMediaUri(getCurrentQueueItem().getParentMediaUri());
        bookmark.setElapsedTime((long) getCurrentQueueItem().getElapsedTime());
        bookmark.setSubtitleCode(getCurrentQueueItem().getSubtitle());
        bookmark.setSoundtrackCode(getCurrentQueueItem().getSoundtrack());
        bookmark.setSoundtrackType(getCurrentQueueItem().getSoundtrackType());
        bookmark.setSubtitleType(getCurrentQueueItem().getSubtitleType());

        return bookmark;
    }

    public MediaQueueItem getCurrentQueueItem()
    {
        return controller.getCurrentItem();
    }

    public RemoteMediaQueueController controller;

    public enum PlaybackState
    {
        UNKNOWN, STOPPED, PLAYING, PAUSED;

        /**
         * Upper-cases with Locale.ROOT so the result does not depend on the device language.
         * "playback_completed" maps to STOPPED and any name that is not a constant maps to
         * UNKNOWN; for example, "paused" gives PAUSED and "buffering" gives UNKNOWN. A null input
         * throws NullPointerException, which is not caught.
         */
        public static PlaybackState fromString(String s)
        {
            try
            {
                s = s.toUpperCase(Locale.ROOT);

                if (s.equalsIgnoreCase("PLAYBACK_COMPLETED"))
                    return STOPPED;

                return PlaybackState.valueOf(s);
            } catch (IllegalArgumentException e)
            {
                return UNKNOWN;
            }
        }
    }

    public enum RepeatModeType
    {
        NONE, ONE, ALL, UNKNOWN;

        /**
         * Unlike PlaybackState.fromString, an unknown name throws IllegalArgumentException instead
         * of mapping to UNKNOWN, and upper-casing uses the default locale.
         */
        public static RepeatModeType fromString(String s)
        {
            return RepeatModeType.valueOf(s.toUpperCase());
        }
    }

    public interface SeatRemoteMediaQueueRepeatModeChangeListener
    {
        void onSeatRemoteMediaQueueRepeatModeChanged(RepeatModeType repeatMode);
    }

    public interface SeatRemoteMediaQueueShuffleModeChangeListener
    {
        void onSeatRemoteMediaQueueShuffleModeChanged(boolean enabled);
    }

    public interface SeatRemoteMediaQueueSoundtrackChangeListener
    {
        void onSeatRemoteMediaQueueSoundtrackChanged(String isoLangCode, String codecName);
    }

    public interface SeatRemoteMediaQueueSubtitleChangeListener
    {
        void onSeatRemoteMediaQueueSubtitleChanged(String isoLangCode, String codecName);
    }

    public interface SeatRemoteMediaQueueIndexChangeListener
    {
        void onSeatRemoteMediaQueueIndexChanged(int index);
    }

    /**
     * Used by commands that change the queue's contents; the success callback receives the reply
     * JSON.
     */
    public interface SeatRemoteMediaQueueUpdateCommandListener extends IxreZoV1.SeatParingListener
    {
        void onSeatRemoteMediaQueueCommandSendSuccess(JSONObject info);

        void onSeatRemoteMediaQueueCommandSendError(Error error);
    }

    /**
     * Used by playback and track commands; the success callback has no payload.
     */
    public interface SeatRemoteMediaQueueListener extends IxreZoV1.SeatParingListener
    {
        void onSeatRemoteMediaQueueCommandSendSuccess();

        void onSeatRemoteMediaQueueCommandSendError(Error error);
    }

    public interface SeatRemoteMediaQueuePlaybackEndedListener
    {
        void onSeatRemoteMediaQueuePlaybackEnded(String transactionId);
    }

    public interface SeatRemoteMediaQueuePlaybackStateChangeListener
    {
        void onSeatRemoteMediaQueuePlaybackStateChanged(PlaybackState state);
    }

    public interface SeatRemoteMediaQueueChangeListener
    {
        void onSeatRemoteMediaQueueChanged();
    }

    public interface SeatRemoteMediaQueueHasNextPrevChangeListener
    {
        void onSeatRemoteMediaQueueHasNextPrevChanged(boolean hasNext, boolean hasPrev);
    }

    public interface SeatRemoteMediaQueueActiveStatusChangeListener
    {
        void onSeatRemoteMediaQueueActiveStatusChanged(boolean isActive);
    }
}
