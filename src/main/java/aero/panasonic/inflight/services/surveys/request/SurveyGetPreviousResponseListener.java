/*
 * Maps the JSON reply to a get-previous-question request onto the request's
 * previousQuestionReceivedListener. An "error" object's code goes to onError, with 4098 when the
 * code is absent. A normal reply is parsed into a SurveyQuestionCollection and delivered with
 * status 0. The request field must be set first, and replies are ignored when it has no listener.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;

public final class SurveyGetPreviousResponseListener implements JsonRequestListener
{
    public SurveyGetPreviousRequest request;

    /**
     * Handler method to map response to Object
     */
    @Override
    public final void onDataReceived(final Bundle b, final JSONObject aJSONObject)
    {
        if (null == this.request.previousQuestionReceivedListener)
        {
            return;
        }

        if (aJSONObject.has("error"))
        {
            JSONObject errorObj = aJSONObject.optJSONObject("error");
            if (null != errorObj && errorObj.has("code"))
            {
                int errorCode = errorObj.optInt("code");
                onError(errorCode);
            }
            else
            {
                // Also reached when "error" is present but is not a JSON object, because
                // optJSONObject then returns null.
                onError(4098);
            }
        }
        else
        {

            if (null != this.request.previousQuestionReceivedListener)
            {
                try
                {
                    // Any exception from parsing or from the listener is logged and swallowed, so
                    // the caller hears nothing further for this reply.
                    this.request.previousQuestionReceivedListener.onPreviousQuestionReceived(0, new SurveyQuestionCollection(aJSONObject));
                }
                catch (Exception exception)
                {
                    Log.exception(exception);
                }
            }
        }
    }

    @Override
    public final void onError(int aErrorCode)
    {
        if (null != this.request.previousQuestionReceivedListener)
        {
            this.request.previousQuestionReceivedListener.onError(aErrorCode);
        }
    }
}
