package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

/**
 * Basically a "do nothing" response handler
 */
public final class EmptyResponseListener2 implements Response.Listener<String> {
    /**
     * Does not advance RequestQueueManager state, unlike the logging listeners.
     */
    @Override
    public final void onResponse(String response) {
    }
}
