/*
 * Handles a failed Volley request by calling RequestQueueManager.advanceState() first and then
 * logging the error's message at debug level; a null message is logged as the text null.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ConnectingGateErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        RequestQueueManager.advanceState();
        String message = error.getMessage();

        Log.d("y", "Error Response code: " + message);
    }
}
