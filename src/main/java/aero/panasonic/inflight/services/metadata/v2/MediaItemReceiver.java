/*
 * Delivers the outcome of a single media-item lookup to the MediaMetadataSync in sync: the item on
 * success, or EMPTY_ITEM with the error on failure. Only the first callback after connected was
 * set is enqueued, because each path clears connected before adding to the one-slot items queue.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

public final class MediaItemReceiver implements Metadata.OnMediaItemReceivedListener {
    private static final String LOG_TAG = "O";

    public MediaMetadataSync sync;

    @Override
    public final void onMediaItemReceived(MediaItem info, Request request) {
        Log.d(LOG_TAG, "MediaMetadataSync, onMediaAggregateReceived.");

        MediaMetadataSync mediaMetadataSync = sync;
        if (mediaMetadataSync.connected) {
            mediaMetadataSync.connected = false;
            mediaMetadataSync.error = null;
            mediaMetadataSync.items.add(info);
        }
    }

    @Override
    public final void onMetadataError(Metadata.Error error) {
        Log.d(LOG_TAG, "MediaMetadataSync, onMetadataError");

        MediaMetadataSync mediaMetadataSync = sync;
        if (mediaMetadataSync.connected) {
            mediaMetadataSync.connected = false;
            mediaMetadataSync.error = error;
            mediaMetadataSync.items.add(MediaMetadataSync.EMPTY_ITEM);
        }
    }
}
