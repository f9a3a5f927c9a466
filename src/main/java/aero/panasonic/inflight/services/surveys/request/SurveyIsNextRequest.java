/*
 * Pairs a GET with a SurveyIsNextResponseListener that points back at this request. It defines
 * NextAvailabilityStatusReceivedListener, which RequestHandler casts to for message code 3 before
 * passing it to SurveyDetailsHolder.isNextAvailable. getRequestPath returns an empty string.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import com.android.volley.Request;

public class SurveyIsNextRequest extends JsonRequest {

    public NextAvailabilityStatusReceivedListener nextAvailabilityStatusReceivedListener;

    public SurveyIsNextRequest(int surveyId) {
        // The back reference lets the response listener read
        // nextAvailabilityStatusReceivedListener after the chainable setter fills it.
        SurveyIsNextResponseListener responseListener = new SurveyIsNextResponseListener();
        responseListener.request = this;
        setListener(responseListener);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {

        StringBuilder requestPath = new StringBuilder();

        return requestPath.toString();
    }

    public interface NextAvailabilityStatusReceivedListener extends RequestListener {
        void onNextAvailabilityStatusReceived(boolean isNextAvailable);
    }

    public SurveyIsNextRequest setNextAvailabilityStatusReceivedListener(NextAvailabilityStatusReceivedListener nextAvailabilityStatusReceivedListener) {
        this.nextAvailabilityStatusReceivedListener = nextAvailabilityStatusReceivedListener;
        return this;
    }

}
