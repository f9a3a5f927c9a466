/*
 * Pairs a GET with a SurveyGetNextResponseListener that points back at this request. It also
 * defines NextQuestionReceivedListener, the contract RequestHandler casts to for message code 1
 * before SurveyDetailsHolder.moveNext reports through it. getRequestPath returns an empty string.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

public class SurveyGetNextRequest extends JsonRequest {

    public NextQuestionReceivedListener nextQuestionReceivedListener;

    public SurveyGetNextRequest(int surveyId) {
        // The response listener gets its back reference before it is registered, so it can reach
        // nextQuestionReceivedListener once that is set.
        SurveyGetNextResponseListener responseListener = new SurveyGetNextResponseListener();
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

        Log.v(SurveyGetNextRequest.class.getSimpleName(), "The Request URL is: " + requestPath.toString());
        return requestPath.toString();
    }

    /**
     * A listener passed to SurveyManager.next must implement this type, or RequestHandler's cast
     * fails.
     */
    public interface NextQuestionReceivedListener extends RequestListener {
        void onNextQuestionReceived(int surveyId, SurveyQuestionCollection surveyQuestionCollection);
        void onSurveyComplete();
    }

    public SurveyGetNextRequest setNextQuestionReceivedListener(NextQuestionReceivedListener nextQuestionReceivedListener) {
        this.nextQuestionReceivedListener = nextQuestionReceivedListener;
        return this;
    }
}
