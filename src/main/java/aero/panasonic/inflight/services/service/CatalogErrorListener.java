package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of the catalog-management requests: advances the queue manager's state, then logs
 * the message; the request itself delivers the error.
 */
public final class CatalogErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(final VolleyError error) {
        RequestQueueManager.advanceState();
        Log.d("y", "Error Response code: " + error.getMessage());
    }
}
