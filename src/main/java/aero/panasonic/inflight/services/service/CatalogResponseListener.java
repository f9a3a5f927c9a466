package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

/**
 * Listener of the catalog-management requests (RequestQueueManager.makeCatalogManagementRequest):
 * advances the queue manager's state and logs the body; the request itself delivers the result.
 */
public final class CatalogResponseListener implements Response.Listener<String> {

    @Override
    public final void onResponse(final String s) {
        RequestQueueManager.advanceState();
        Log.v("y", "response: " + s);
    }
}
