/*
 * A Volley success listener whose onResponse does nothing, so each successful response is
 * discarded.
 */
package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

public final class SilentCapabilityResponseListener implements Response.Listener {

    @Override
    public void onResponse(final Object response) {
        // NO OP
    }
}
