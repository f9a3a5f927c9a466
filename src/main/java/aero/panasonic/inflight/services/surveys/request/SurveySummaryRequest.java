/*
 * Describes the request for the survey summary list, filtered by optional language and cabin
 * class. A SurveySummaryResponseListener with a back reference to this request delivers results to
 * the chainable SurveySummaryReceivedListener. Unlike the other request types here, it does not
 * override getMethod, so the method comes from JsonRequest.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList;
import aero.panasonic.inflight.services.utils.Log;

public class SurveySummaryRequest extends JsonRequest {

    public final String lang;
    public final String classId;
    public SurveySummaryReceivedListener surveySummaryReceivedListener;

    public SurveySummaryRequest(String lang, String classId) {
        // The response listener is given its back reference before setListener, so callbacks can
        // reach surveySummaryReceivedListener.
        SurveySummaryResponseListener responseListener = new SurveySummaryResponseListener();
        responseListener.request = this;
        this.lang = lang;
        this.classId = classId;
        setListener(responseListener);
    }

    @Override
    public String getRequestPath() {
        StringBuilder requestPath = new StringBuilder();
        // For example, lang "en" and classId "Y" give ".../survey_summary?lang=en&class=Y". With
        // lang empty and classId "Y", the query is "?&class=Y".
        requestPath.append("/inflight/services/surveys/v1/survey_summary?");

        if (lang != null && !lang.isEmpty()) {
            requestPath.append("lang=").append(lang);
        }

        if (classId != null && !classId.isEmpty()) {
            requestPath.append("&class=").append(classId);
        }

        Log.v(SurveySummaryRequest.class.getSimpleName(), "The Request URL is: " + requestPath);
        return requestPath.toString();
    }

    public interface SurveySummaryReceivedListener extends RequestListener {
        void onSurveySummaryReceived(SurveySummaryList surveySummaryList);
    }

    public SurveySummaryRequest setSurveySummaryReceivedListener(SurveySummaryReceivedListener surveySummaryReceivedListener) {
        this.surveySummaryReceivedListener = surveySummaryReceivedListener;
        return this;
    }
}
