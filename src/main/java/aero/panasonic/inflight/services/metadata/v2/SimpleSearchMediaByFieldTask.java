/*
 * Sends a search-by-field request whose results come back as a plain list through the
 * MediaListSync in sync. Unlike the MediaResponse variant, it sets no frequent-flier tier, and if
 * the controller behind controllerRef is gone it returns without sending.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class SimpleSearchMediaByFieldTask implements Runnable {
    private static final String LOG_TAG = "O";

    public SearchFieldAttrs attrs;
    public MediaListSync sync;
    public Set fieldValues;

    @Override
    public final void run() {
        Log.d(LOG_TAG, "searchMediaByField");

        MediaListSync mediaListSync = sync;
        MetadataClient controller = mediaListSync.controllerRef.get();
        if (controller == null) {
            return;
        }
        RequestMediaSearchByField request = controller.searchMediaByField(attrs, fieldValues, mediaListSync.listener);
        mediaListSync.connected = true;
        controller.queuedMessages.add(mediaListSync);
        request.executeAsync();
    }
}
