/*
 * Receives the JSON response for a recommendation request and passes it to that request's
 * listener. A response with an "error" key is reported through onError, using the error object's
 * "code" when present or a fixed fallback code otherwise; any other response goes to
 * onRecommendationReceived. The request field must be assigned before either callback runs, since
 * both read request.listener.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

/**
 * Forwards the JSON responses of a recommendation request to the request's listener.
 */
public final class RecommendationResponseListener implements JsonRequestListener {

    /**
     * Read without a null check, so it must be set before a response or error arrives.
     */
    public RecommendationBaseRequest request;

    @Override
    public void onDataReceived(Bundle headers,JSONObject responseObject) {

        Log.v("RecommendationBaseRequest", "onDataReceived: " + responseObject.toString());

        // With no listener the response is only logged and then dropped.
        if (request.listener!=null) {
            if(responseObject.has(ERROR)){
                JSONObject errorObject = responseObject.optJSONObject(ERROR);
                    if(errorObject.has("code"))
                    {
                        // optInt yields 0 when the code cannot be read as a number.
                        int errorCode = errorObject.optInt("code");
                        onError(errorCode);
                    }else
                    {
                        // generic recommendation service failure
                        onError(4098);
                    }
            }
            else {
                // The whole response object, not just its data section, is passed on.
                request.listener.onRecommendationReceived(responseObject);
            }
        }
    }

    @Override
    public void onError(int error) {
        // Used both for network errors and for error codes found in a response.
        RequestListener requestListener = request.listener;
        if (requestListener != null) {
            requestListener.onError(error);
        }
    }
}
