/*
 * Handles a failed Volley request by advancing RequestQueueManager's state before logging the
 * error's message as a warning; a null message is printed as null.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs the message of the error
 */
public final class WarnErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        RequestQueueManager.advanceState();
        String message = error.getMessage();
        Log.w("y", "Error response code: " + message);
    }
}
