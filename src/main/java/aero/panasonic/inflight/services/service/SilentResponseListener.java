/*
 * Accepts a Volley string response and does nothing with it, not even advancing
 * RequestQueueManager's state.
 */
package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

public final class SilentResponseListener implements Response.Listener<String> {
    @Override
    public final void onResponse( String response) {
    }
}
