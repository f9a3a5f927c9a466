/*
 * Handles a successful Volley string response by advancing RequestQueueManager's state, then
 * logging the body at verbose level. The body is left out for pay-per-view payment-form requests.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.Response;

public final class PaymentFormResultListener implements Response.Listener<String> {
    /**
     * Has to be set before onResponse runs, since its requestType picks what gets logged.
     */
    public DataJob request;

    @Override
    public final void onResponse( String response) {
        RequestQueueManager.advanceState();
        String responseData;
        if (this.request.requestType == RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM) {
            responseData = "";
        } else {
            responseData = response;
        }

        Log.v("y", "response: " + responseData);
    }
}
