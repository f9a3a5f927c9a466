/*
 * Sends a media-kit-info request through the sync's listener after marking the sync pending and
 * queuing it on the client; nothing happens if the client is gone.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

public final class MediaMetadataFetchTask implements Runnable {

    public BlockingMetadataSync sync;

    @Override
    public void run() {
        Log.d("S", "MediaMetadataSync");

        final MetadataClient client = sync.controllerRef.get();
        if (client == null) {
            return;
        }
        final MediaKitInfoListener listener = sync.listener;
        final RequestMediaKitInfo task;
        task = new RequestMediaKitInfo(client, listener);

        sync.pending = true;
        client.queue.add(sync);
        task.executeAsync();
    }
}
