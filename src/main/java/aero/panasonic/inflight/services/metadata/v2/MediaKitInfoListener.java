/*
 * Delivers the result of a media kit info request to a ServiceDisconnectSync's queue: the received
 * MediaKitInfo on success, or the shared ServiceDisconnectSync.mediaKitInfo marker with the error
 * stored on failure. It acts only while the sync is connected and clears that flag first, so at
 * most one item is queued per request.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaKitInfo;
import aero.panasonic.inflight.services.utils.Log;

    public final class MediaKitInfoListener implements Metadata.OnMediaKitInfoReceivedListener {

        public ServiceDisconnectSync sync;

        @Override
        public final void onMediaKitInfoReceived(MediaKitInfo mediaKit, Request request) {

            Log.d("O", "MediaMetadataSync, onMediaAggregateReceived.");

            // A result clears any earlier error and, like an error, is queued only while connected.
            if (this.sync.connected) {
                this.sync.connected = false;
                this.sync.error = null;
                this.sync.queue.add(mediaKit);
            }
        }

        @Override
        public final void onMetadataError(Metadata.Error error) {

            Log.d("O", "MediaMetadataSync, onMetadataError");

            final ServiceDisconnectSync local_sync = this.sync;
            if (local_sync.connected) {
                local_sync.connected = false;
                local_sync.error = error;
                local_sync.queue.add(ServiceDisconnectSync.mediaKitInfo);
            }
        }

    }
