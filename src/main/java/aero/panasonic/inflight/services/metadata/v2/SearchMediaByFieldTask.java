/*
 * Sends a search-by-field request whose results come back as a MediaResponse through the
 * MediaResponseSync in sync. It returns without sending when the controller is gone. Otherwise it
 * copies the controller's frequentFlierTier onto the request, then sets connected and queues the
 * sync before executeAsync so the listener's guard accepts the reply.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class SearchMediaByFieldTask implements Runnable {
    private static final String LOG_TAG = "O";

    public SearchFieldAttrs attrs;
    public Set fieldValues;
    public MediaResponseSync sync;

    @Override
    public final void run() {
        Log.d(LOG_TAG, "searchMediaByField");

        MediaResponseSync mediaResponseSync = sync;
        MetadataClient controller = mediaResponseSync.controllerRef.get();
        if (controller == null) {
            return;
        }
        RequestMediaSearchByField request = controller.searchMediaByField(attrs, fieldValues, mediaResponseSync.listener);
        request.setFrequentFlierTier(controller.frequentFlierTier);
        mediaResponseSync.connected = true;
        controller.queuedMessages.add(mediaResponseSync);
        request.executeAsync();
    }
}
