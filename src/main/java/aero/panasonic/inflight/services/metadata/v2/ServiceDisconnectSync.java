package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaKitInfo;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * {@link MetadataSync} implementation that reacts on the service getting disconnected
 */
public final class ServiceDisconnectSync extends MetadataSync {
    /**
     * {@link MediaKitInfo} queued when the service gets disconnected
     */
    public static final MediaKitInfo mediaKitInfo = new MediaKitInfo();
    /**
     * {@link ArrayBlockingQueue} holding a single result
     */
    public final ArrayBlockingQueue<MediaKitInfo> queue = new ArrayBlockingQueue<>(1);
    /**
     * Listener that refers back to this sync
     */
    public final MediaKitInfoListener listener;

    /**
     * It initialise the Metadata Sync by handler
     *
     * @param controller    : instance of {@link MetadataController}
     * @param handler       : {@link Handler} : MainThread
     */
    public ServiceDisconnectSync(MetadataClient controller, Handler handler) {
        super(controller, handler);
        // The listener keeps a back-reference to this sync, so it can reach the queue and error
        // state.
        MediaKitInfoListener listener = new MediaKitInfoListener();
        listener.sync = this;
        this.listener = listener;
    }

    @Override
    public final void onServiceDisconnected() {
        Metadata.Error error = Metadata.Error.ERROR_INTERNAL_ERROR;
        // Only a connected sync reacts. Clearing the flag first means repeated disconnects queue
        // at most one result.
        if (this.connected) {
            this.connected = false;
            this.error = error;
            // The queue holds one item, and add throws if it is already full. The shared static
            // MediaKitInfo is queued, so every disconnect hands over the same object.
            this.queue.add(mediaKitInfo);
        }
    }
}
