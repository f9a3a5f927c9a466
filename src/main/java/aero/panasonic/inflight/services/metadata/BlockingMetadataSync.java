/*
 * Holds the state for one metadata request whose JSON response goes into a one-slot queue, along
 * with a MediaKitInfoListener that is built pointing back at this sync. A disconnect that arrives
 * while a request is pending clears the pending flag, records a server error and puts the shared
 * empty object on the queue.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public final class BlockingMetadataSync extends MetadataSync {
    public static final JSONObject EMPTY_RESPONSE = new JSONObject();
    /**
     * Capacity is one, and add() throws IllegalStateException when the queue is full, so a
     * response must be taken before another is added.
     */
    public final ArrayBlockingQueue<JSONObject> responseQueue = new ArrayBlockingQueue<>(1);
    public final MediaKitInfoListener listener;

    public BlockingMetadataSync(MetadataClient metadataClient, Handler handler) {
        super(metadataClient, handler);
        MediaKitInfoListener mediaKitInfoListener = new MediaKitInfoListener();
        mediaKitInfoListener.sync = this;
        this.listener = mediaKitInfoListener;
    }

    @Override
    public final void onServiceDisconnected() {
        if (this.pending) {
            this.pending = false;
            this.error = MetadataV1.Error.ERROR_SERVER_ERROR;
            // Wake up the thread waiting on the queue
            this.responseQueue.add(EMPTY_RESPONSE);
        }
    }
}
