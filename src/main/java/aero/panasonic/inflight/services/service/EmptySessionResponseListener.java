package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

/**
 * Listener that ignores the response.
 */
public final class EmptySessionResponseListener implements Response.Listener {
    /**
     * Discards the response. Used where the caller needs no result.
     */
    @Override
    public void onResponse(Object response) {
        // nothing.
    }
}
