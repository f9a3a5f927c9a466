/*
 * Volley error listener that moves RequestQueueManager to its next state and then logs the error's
 * message as a warning.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorLogListener implements Response.ErrorListener {


    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        RequestQueueManager.advanceState();
        Log.w("y", "Error response code: " + volleyError.getMessage());
    }
}
