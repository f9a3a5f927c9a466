/*
 * Starts a media kit info request for a ServiceDisconnectSync with the sync's listener as
 * callback. The sync is marked connected and registered with the controller first, so results and
 * disconnects can reach it.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

public final class MediaMetadataSyncRunner implements Runnable {

    public ServiceDisconnectSync sync;

    @Override
    public final void run() {
        Log.d("O", "MediaMetadataSync");

        final ServiceDisconnectSync local_sync = this.sync;
        final MetadataClient local_controller = local_sync.controllerRef.get();
        if (local_controller == null) {
            return;
        }

        final MediaKitInfoListener listener = local_sync.listener;

        final RequestMediaKitInfo request =
                new RequestMediaKitInfo(local_controller, listener);
        local_sync.connected = true;
        local_controller.queuedMessages.add(local_sync);
        request.executeAsync();
    }
}
