/*
 * Pairs a GET with a SurveyGetPreviousResponseListener that points back at this request. It keeps
 * the survey id and defines PreviousQuestionReceivedListener, the contract RequestHandler casts to
 * for message code 2 before SurveyDetailsHolder.movePrevious reports through it. getRequestPath
 * returns an empty string.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

public class SurveyGetPreviousRequest extends JsonRequest {

    protected int mSurveyId;
    protected PreviousQuestionReceivedListener previousQuestionReceivedListener;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor casts it. The cast is needed because the field is typed as JsonRequestListener,
     * which has no request field.
     */
    protected final JsonRequestListener listener = new SurveyGetPreviousResponseListener();

    public SurveyGetPreviousRequest(int surveyId) {
        ((SurveyGetPreviousResponseListener) listener).request = this;
        mSurveyId = surveyId;
        setListener(listener);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {

        StringBuilder requestPath = new StringBuilder();

        Log.v(SurveyGetPreviousRequest.class.getSimpleName(), "The Request URL is: " + requestPath.toString());
        return requestPath.toString();

    }

    /**
     * A listener passed to SurveyManager.previous must implement this type, or RequestHandler's
     * cast for code 2 fails.
     */
    public interface PreviousQuestionReceivedListener extends RequestListener {
        void onPreviousQuestionReceived(Integer parentId, SurveyQuestionCollection surveyQuestionCollection);
        void onSurveyComplete();
    }

    public SurveyGetPreviousRequest setPreviousQuestionReceivedListener(PreviousQuestionReceivedListener previousQuestionReceivedListener) {
        this.previousQuestionReceivedListener = previousQuestionReceivedListener;
        return this;
    }
}
