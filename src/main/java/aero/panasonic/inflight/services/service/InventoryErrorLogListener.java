/*
 * On each request failure, moves the shared RequestQueueManager state forward with a static call,
 * then writes the error's message to the debug log.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Advances the queue state and logs the error.
 */
public final class InventoryErrorLogListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        RequestQueueManager.advanceState();
        Log.d("y", "Error Response code: " + error.getMessage());
    }
}
