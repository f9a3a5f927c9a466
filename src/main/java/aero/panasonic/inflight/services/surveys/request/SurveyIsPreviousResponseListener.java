/*
 * Answers a request asking whether a previous question exists. The boolean "is_available" from the
 * reply goes to the request's previousAvailabilityStatusReceivedListener. An error reply sends its
 * object's code, or 4098 without one, to that listener's onError. The request field must be set
 * before use, and nothing happens when no listener is attached.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;

public final class SurveyIsPreviousResponseListener implements JsonRequestListener
{
    public SurveyIsPreviousRequest request;

    /**
     * Handler method to map response to Object
     */
    @Override
    public final void onDataReceived(final Bundle b, final JSONObject aJSONObject)
    {
        if (null == this.request.previousAvailabilityStatusReceivedListener)
        {
            return;
        }

        if (aJSONObject.has("error"))
        {
            JSONObject errorObj = aJSONObject.optJSONObject("error");
            // The "code" check keeps optInt from silently yielding 0 when the key is absent.
            if (null != errorObj && errorObj.has("code"))
            {
                int errorCode = errorObj.optInt("code");
                onError(errorCode);
            }
            else
            {
                onError(4098);
            }
        }
        else
        {

            if (null != this.request.previousAvailabilityStatusReceivedListener)
            {
                try
                {
                    // A missing or non-boolean "is_available" makes getBoolean throw. The
                    // exception is logged only, and neither callback fires.
                    this.request.previousAvailabilityStatusReceivedListener.onPreviousAvailabilityStatusReceived(aJSONObject.getBoolean("is_available"));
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
        if (null != this.request.previousAvailabilityStatusReceivedListener)
        {
            this.request.previousAvailabilityStatusReceivedListener.onError(aErrorCode);
        }
    }
}
