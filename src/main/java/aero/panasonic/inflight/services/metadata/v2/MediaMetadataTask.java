/*
 * Sends a media-metadata request for one media URI, reporting through the MediaMetadataSync in
 * sync. If the controller behind controllerRef is gone, it returns without producing any result.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class MediaMetadataTask implements Runnable {
    private static final String LOG_TAG = "O";

    public String name;
    public Set fieldValues;
    public MediaMetadataSync sync;

    @Override
    public final void run() {
        Log.d(LOG_TAG, "MediaMetadataSync");

        MediaMetadataSync syncObj = sync;
        MetadataClient controller = syncObj.controllerRef.get();
        if (controller == null) {
            return;
        }
        String mediaName = name;
        Set values = fieldValues;
        MediaItemReceiver receiver = syncObj.listener;
        RequestMediaMetadata request = new RequestMediaMetadata(controller, receiver);
        // configureRequest applies the field values. mediaName is set on the filter only when it
        // returns true.
        if (!controller.configureRequest(request, null, values)) {
            // connected is set so the receiver's guard accepts the error: EMPTY_ITEM is enqueued
            // with ERROR_INTERNAL_ERROR, and the sync is never added to queuedMessages because
            // nothing is sent.
            syncObj.connected = true;
            receiver.onMetadataError(Metadata.Error.ERROR_INTERNAL_ERROR);
            return;
        } else {
            request.getFilter().mediaUri = mediaName;
        }
        syncObj.connected = true;
        controller.queuedMessages.add(syncObj);
        request.executeAsync();
    }
}
