/*
 * Turns an asynchronous category request into a blocking call. A runner starts the request, then
 * the listener or a service disconnect puts one item in resultQueue, and getResult takes that item
 * on the caller's thread. The connected flag is set by the runner and cleared by whoever queues,
 * and it decides which single item gets in.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public final class CategorySync extends MetadataSync {

    /**
     * Capacity is one and add throws IllegalStateException when the queue is full, so producers
     * clear connected before adding to put in at most one item per request.
     */
    public final ArrayBlockingQueue resultQueue = new ArrayBlockingQueue<>(1);
    public final CategoryListListener listener;
    /**
     * Empty list that signals failure or interruption; compare it by identity, since a real empty
     * result is also empty.
     */
    public static final ArrayList CLOSED_MARKER = new ArrayList(0);

    public CategorySync(MetadataClient paramMetadataController, Handler paramHandler) {
        super(paramMetadataController, paramHandler);

        final CategoryListListener listener = new CategoryListListener();
        listener.sync = this;

        this.listener = listener;
    }

    public final List getResult()
            throws Metadata.MetadataException {

        List response = null;
        try {
            // Blocks until a result or CLOSED_MARKER arrives. An interrupt yields CLOSED_MARKER.
            response = (List) this.resultQueue.take();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
            response = CLOSED_MARKER;
        }

        final MetadataClient local_controller = this.controllerRef.get();
        if (local_controller != null) {
            // Unregisters after the wait so that a later disconnect does not touch this finished
            // sync.
            local_controller.queuedMessages.remove(this);
        }

        if ((response == null) &&
                (this.error != null)) {
            throw new Metadata.MetadataException(this.error);
        }

        return response;
    }

    @Override
    public final void onServiceDisconnected() {
        final Metadata.Error error = Metadata.Error.ERROR_INTERNAL_ERROR;
        if (this.connected) {
            this.connected = false;
            this.error = error;
            this.resultQueue.add(CLOSED_MARKER);
        }
    }
}
