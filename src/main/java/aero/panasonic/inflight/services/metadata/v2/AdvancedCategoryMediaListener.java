/*
 * Routes the callbacks of a grouped category-media request into the AdvancedCategoryMediaSync held
 * in sync, which must be assigned before any callback fires. Success enqueues the response with
 * error cleared, and failure records the error and enqueues EMPTY_RESPONSE so the waiting side
 * still wakes.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

public final class AdvancedCategoryMediaListener implements Metadata.OnCategoryMediaItemListReceivedListener {
    private static final String LOG_TAG = "O";

    public AdvancedCategoryMediaSync sync;

    @Override
    public final void onCategoryMediaItemListReceived(AdvancedCategoryMediaResponse results, Request request) {
        Log.d(LOG_TAG, "AdvancedCategoryMediaResponse, onCategoryMediaItemListReceived.");

        AdvancedCategoryMediaSync advancedMediaResponseSync = sync;
        // Clearing connected first makes any later callback or disconnect for this request a
        // no-op, since a second add on the one-slot queue would throw IllegalStateException.
        if (advancedMediaResponseSync.connected) {
            advancedMediaResponseSync.connected = false;
            advancedMediaResponseSync.error = null;

            advancedMediaResponseSync.responses.add(results);
        }
    }

    @Override
    public final void onMediaItemListReceived(List list, Request request) {
        Log.d(LOG_TAG, "AdvancedCategoryMediaResponse, onAdvancedMediaItemListReceived.");
    }

    @Override
    public final void onMetadataError(Metadata.Error error) {
        Log.d(LOG_TAG, "MetadataCategorySync, onMetadataError");

        AdvancedCategoryMediaSync syncObj = sync;
        if (syncObj.connected) {
            syncObj.connected = false;
            syncObj.error = error;

            syncObj.responses.add(AdvancedCategoryMediaSync.EMPTY_RESPONSE);
        }
    }
}
