/*
 * A Volley success listener that drops every response, for requests whose success needs no further
 * action.
 */
package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

public final class NoOpResponseListener implements Response.Listener {
    /**
     * @param response data response
     */
    @Override
    public void onResponse(final Object response) {
        // no-operation
    }
}
