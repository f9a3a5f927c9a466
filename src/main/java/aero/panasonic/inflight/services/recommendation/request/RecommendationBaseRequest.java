package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;

import android.text.TextUtils;

import java.util.List;

import listener.RecommendationReceivedListener;

import static aero.panasonic.inflight.services.recommendation.request.RecommendationRequestConstants.*;

/**
 * Base of the recommendation service requests. Its JSON replies go through a
 * RecommendationResponseListener to the RecommendationReceivedListener set on it.
 */
public abstract class RecommendationBaseRequest extends JsonRequest {

    /**
     * Receives the response or the error of this request; set by the service before sending.
     */
    public RecommendationReceivedListener listener;

    public RecommendationBaseRequest() {
        RecommendationResponseListener responseListener = new RecommendationResponseListener();
        responseListener.request = this;
        setListener(responseListener);
    }

    public RecommendationBaseRequest setRecommendationReceivedListener(RecommendationReceivedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Joins the values for a query parameter, e.g. [a, b] becomes "a,b".
     */
    public String getCommaSeparatedList(List<String> values) {
        return TextUtils.join(PARAM_COMMA, values);
    }
}
