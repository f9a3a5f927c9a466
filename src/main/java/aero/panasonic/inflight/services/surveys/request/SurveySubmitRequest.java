/*
 * POSTs a survey's answers to the survey_response path, with a UTF-8 JSON body built from the
 * survey id and the question collection. The constructor sets no response listener. getHeaders,
 * getRequest and setListener only delegate to JsonRequest, so a caller attaches a listener through
 * setListener.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveySubmitRequest extends JsonRequest {

    public final int surveyId;
    public final SurveyQuestionCollection surveyQuestionCollection;

    public SurveySubmitRequest(int surveyId, SurveyQuestionCollection surveyQuestionCollection) {
        this.surveyId = surveyId;
        this.surveyQuestionCollection = surveyQuestionCollection;
    }

    @Override
    public int getMethod() {
        // POST, unlike the GET of the fetch requests. It is paired with the body from getBody.
        return Request.Method.POST;
    }

    @Override
    public String getRequestPath() {

        StringBuilder requestPath = new StringBuilder();
        requestPath.append("/inflight/services/surveys/v1/survey_response");

        Log.v(SurveySubmitRequest.class.getSimpleName(), "The Request URL is: " + requestPath.toString());
        return requestPath.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        return super.getHeaders();
    }

    @Override
    public StringRequest getRequest() {
        return super.getRequest();
    }

    @Override
    public JsonRequest setListener(JsonRequestListener listener) {
        return super.setListener(listener);
    }

    /**
     * The body is rebuilt from the fields on each call, so it always reflects the collection's
     * current answers.
     */
    @Override
    public byte[] getBody(){
        try {
            Log.v(SurveySubmitRequest.class.getSimpleName(), "Post Params " + buildPostJson().toString().getBytes("UTF-8"));
            // Every Java platform supports UTF-8, so the catch branch, which returns a null body,
            // is not expected to run.
            return buildPostJson().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.exception(e);
            return null;
        }
    }

    /**
     * For example, surveyId 12 gives {"data":{"surveyId":12,"response":...}}, where response is
     * whatever toPostJson returns. A JSONException yields "", so the body is zero bytes. A null
     * collection throws NullPointerException, which is not caught.
     */
    public final String buildPostJson() {
        try {
            JSONObject jsonPostObject = new JSONObject();
            JSONObject dataJson = new JSONObject();
            dataJson.put("surveyId", surveyId);
            dataJson.put("response", surveyQuestionCollection.toPostJson());
            jsonPostObject.put("data", dataJson);

            return jsonPostObject.toString();
        }catch(JSONException e) {
            Log.e(SurveySubmitRequest.class.getSimpleName(), "Exception " + e.toString());
        }

        return "";
    }
}
