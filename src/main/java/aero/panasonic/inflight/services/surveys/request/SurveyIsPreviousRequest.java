/*
 * Pairs a GET with a SurveyIsPreviousResponseListener that points back at this request. It defines
 * PreviousAvailabilityStatusReceivedListener, which RequestHandler casts to for message code 4
 * before passing it to SurveyDetailsHolder.isPreviousAvailable. getRequestPath returns an empty
 * string.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import com.android.volley.Request;

public class SurveyIsPreviousRequest extends JsonRequest {

    public PreviousAvailabilityStatusReceivedListener previousAvailabilityStatusReceivedListener;

    public SurveyIsPreviousRequest(int surveyId) {
        // The back reference lets the response listener read
        // previousAvailabilityStatusReceivedListener after the chainable setter fills it.
        SurveyIsPreviousResponseListener responseListener = new SurveyIsPreviousResponseListener();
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

    /**
     * A listener passed to SurveyManager.isPreviousAvailable must implement this type, or the cast
     * for code 4 fails.
     */
    public interface PreviousAvailabilityStatusReceivedListener extends RequestListener {
        void onPreviousAvailabilityStatusReceived(boolean isPreviousAvailable);
    }

    public SurveyIsPreviousRequest setPreviousAvailabilityStatusReceivedListener(PreviousAvailabilityStatusReceivedListener previousAvailabilityStatusReceivedListener) {
        this.previousAvailabilityStatusReceivedListener = previousAvailabilityStatusReceivedListener;
        return this;
    }

}
