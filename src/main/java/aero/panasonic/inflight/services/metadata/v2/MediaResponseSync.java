/*
 * Couples a one-slot responses queue with the MediaItemListListener it creates, so takeResult can
 * block until that listener or onServiceDisconnected supplies a MediaResponse. Each producer
 * checks and clears connected before adding. takeResult removes the sync from the controller's
 * queuedMessages once it wakes.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public final class MediaResponseSync extends MetadataSync {
    public static final MediaResponse EMPTY_RESPONSE = new MediaResponse(new JSONObject(), new ArrayList<>());
    public final ArrayBlockingQueue responses;
    public final MediaItemListListener listener;

    public MediaResponseSync(MetadataClient controller, Handler handler) {
        super(controller, handler);
        responses = new ArrayBlockingQueue(1);
        this.listener = new MediaItemListListener();
        this.listener.sync = this;
    }

    // Blocks until the listener or a disconnect delivers a result.
    public final MediaResponse takeResult() throws Metadata.MetadataException {
        MediaResponse result = null;
        try {
            result = (MediaResponse) responses.take();
        } catch (InterruptedException e) {
            Log.exception(e);
            Thread.currentThread().interrupt();
        }

        MetadataClient controller = controllerRef.get();
        if (controller != null) {
            controller.queuedMessages.remove(this);
        }

        // Failure paths enqueue EMPTY_RESPONSE rather than null, so this throws only when take was
        // interrupted and error had already been set; otherwise EMPTY_RESPONSE is returned with
        // error still set.
        if (result == null && error != null) {
            throw new Metadata.MetadataException(error);
        }

        return result;
    }

    @Override
    public final void onServiceDisconnected() {
        Metadata.Error serviceDisconnectedError = Metadata.Error.ERROR_INTERNAL_ERROR;
        if (this.connected) {
            this.connected = false;
            this.error = serviceDisconnectedError;

            responses.add(EMPTY_RESPONSE);
        }
    }
}
