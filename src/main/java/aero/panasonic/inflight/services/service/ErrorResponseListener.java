/*
 * A Volley error listener that advances RequestQueueManager's shared state first, then logs the
 * error message at debug level.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorResponseListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(final VolleyError error) {
        RequestQueueManager.advanceState();
        Log.d("y", "Error Response code: " + error.getMessage());
    }
}
