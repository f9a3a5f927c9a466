/*
 * Delivers the outcome of a media list request to the MediaListSync in sync: the received list
 * with error cleared, or EMPTY_LIST with the error recorded. connected is cleared before each add,
 * so once the first outcome arrives, further callbacks for the same request are dropped instead of
 * reaching results.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

public final class MediaListSyncListener implements Metadata.OnMediaItemListReceivedListener {
    private static final String LOG_TAG = "O";

    public MediaListSync sync;

    @Override
    public final void onMediaItemListReceived(List list, Request request) {
        Log.d(LOG_TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");

        MediaListSync mediaListSync = sync;
        if (mediaListSync.connected) {
            mediaListSync.connected = false;
            mediaListSync.error = null;
            mediaListSync.results.add(list);
        }
    }

    @Override
    public final void onMetadataError(Metadata.Error error) {
        Log.d(LOG_TAG, "CategoryMediaSync, onMetadataError");

        MediaListSync syncObj = sync;
        if (syncObj.connected) {
            syncObj.connected = false;
            syncObj.error = error;

            syncObj.results.add(MediaListSync.EMPTY_LIST);
        }

    }
}
