package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

/**
 * Volley success listener for requests whose body is ignored. It does not call
 * RequestQueueManager.advanceState.
 */
public final class EmptyResponseListener implements Response.Listener<Object> {

    @Override
    public final void onResponse(final Object s) {
        // base empty response, so implementation of override does nothing
    }
}
