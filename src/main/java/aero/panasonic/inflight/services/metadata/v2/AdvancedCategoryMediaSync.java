/*
 * Holds the one-slot hand-off between an asynchronous grouped category-media request and the
 * thread that waits for it. The listener built here writes into responses, and
 * onServiceDisconnected does the same on disconnect. Each producer first checks and clears
 * connected, so at most one result lands per sent request.
 */
package aero.panasonic.inflight.services.metadata.v2;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public final class AdvancedCategoryMediaSync extends MetadataSync {

    /**
     * Shared sentinel enqueued on failure; error is what tells it apart from a real empty answer.
     */
    public static final AdvancedCategoryMediaResponse EMPTY_RESPONSE = new AdvancedCategoryMediaResponse(new JSONObject(), new ArrayList<>(), new ArrayList<>());
    public final ArrayBlockingQueue<AdvancedCategoryMediaResponse> responses;
    public final AdvancedCategoryMediaListener listener;

    public AdvancedCategoryMediaSync(MetadataClient controller, Handler handler) {
        super(controller, handler);

        responses = new ArrayBlockingQueue<>(1);
        this.listener = new AdvancedCategoryMediaListener();
        this.listener.sync = this;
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
