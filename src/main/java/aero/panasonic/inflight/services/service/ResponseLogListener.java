/*
 * Volley string listener that moves RequestQueueManager to its next state and then logs the
 * response body.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

public final class ResponseLogListener implements Response.Listener<String> {

    @Override
    public final void onResponse(final String s) {
        RequestQueueManager.advanceState();
        Log.v("y", "response: " + s);
    }
}
