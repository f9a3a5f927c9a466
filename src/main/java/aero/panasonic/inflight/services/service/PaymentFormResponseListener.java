/*
 * Handles a successful Volley string response by advancing RequestQueueManager's state and logging
 * the result at verbose level. Payment-form requests log an empty body.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.Response;

/**
 * Logs the response, leaving out the body of payment form responses
 */
public final class PaymentFormResponseListener implements Response.Listener<String> {
    /**
     * Has to be set before a response arrives, because onResponse reads its requestType.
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
