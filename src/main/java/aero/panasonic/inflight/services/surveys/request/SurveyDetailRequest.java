/*
 * Describes a GET of survey question details for a list of survey ids, with optional language and
 * class filters. The parsed response goes to a caller-set SurveyDetailsReceivedListener through a
 * SurveyDetailRequestListener that holds a back reference to this request. The response listener
 * is wired in the constructor, so the client listener can be attached later with the chainable
 * setter, before the response arrives.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetailsList;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Iterator;

public class SurveyDetailRequest extends JsonRequest {

    public final String lang;
    public final ArrayList ids;
    public final String classId;
    public SurveyDetailsReceivedListener surveyDetailsReceivedListener;

    public SurveyDetailRequest(String lang, ArrayList<Integer> ids, String classId) {
        SurveyDetailRequestListener responseListener = new SurveyDetailRequestListener();
        // The back reference must be set before setListener. The response listener reads
        // request.surveyDetailsReceivedListener on every callback.
        responseListener.request = this;
        this.lang = lang;
        this.ids = ids;
        this.classId = classId;
        setListener(responseListener);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder requestPath = new StringBuilder();
        requestPath.append("/inflight/services/surveys/v1/survey_questions?");

        // For example, ids [3, 7] with lang "en" and class "Y" give
        // ".../survey_questions?id=3,7&lang=en&class=Y". With no ids, the query starts directly
        // with "&lang=".
        if (ids != null && !ids.isEmpty()) {
            requestPath.append("id=");
            boolean firstParam = true;
            Iterator iterator = ids.iterator();
            while(iterator.hasNext()) {
                // Elements of ids must be Integer, or this cast throws ClassCastException.
                Integer id = (Integer) iterator.next();
                if (!firstParam) {
                    requestPath.append(",");
                }
                requestPath.append(id);
                firstParam = false;
            }
        }

        if (lang != null && !lang.isEmpty()) {
            requestPath.append("&lang=").append(lang);
        }

        if (classId != null && !classId.isEmpty()) {
            requestPath.append("&class=").append(classId);
        }

        Log.v(SurveyDetailRequest.class.getSimpleName(), "The Request URL is: " + requestPath);
        return requestPath.toString();
    }

    public interface SurveyDetailsReceivedListener extends RequestListener {
        void onSurveyDetailsReceived(SurveyDetailsList surveyDetailsList);
    }

    public SurveyDetailRequest setSurveyDetailsReceivedListener(SurveyDetailsReceivedListener surveyDetailsReceivedListener) {
        this.surveyDetailsReceivedListener = surveyDetailsReceivedListener;
        return this;
    }
}
