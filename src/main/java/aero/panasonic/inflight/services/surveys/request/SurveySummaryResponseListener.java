/*
 * Delivers the reply to a survey summary request. A normal reply is parsed into a
 * SurveySummaryList and passed to the request's surveySummaryReceivedListener. An "error" object
 * instead sends its code, or 4098 without one, to that listener's onError. The request field must
 * be set before a reply arrives, and replies are dropped when no listener is attached.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class SurveySummaryResponseListener implements JsonRequestListener
{
    public SurveySummaryRequest request;

    /**
     * Handler method to map response to Object
     */
    @Override
    public final void onDataReceived(final Bundle b, final JSONObject aJSONObject)
    {
        if (null == this.request.surveySummaryReceivedListener)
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
                onError(4098);
            }
        }
        else
        {
            if (null != this.request.surveySummaryReceivedListener)
            {
                try
                {
                    // Only JSONException is caught here. Any runtime exception thrown by the
                    // SurveySummaryList constructor or by the listener propagates to whoever
                    // called onDataReceived.
                    this.request.surveySummaryReceivedListener.onSurveySummaryReceived(new SurveySummaryList(aJSONObject));
                }
                catch (JSONException e)
                {
                    Log.exception(e);
                }
            }
        }
    }

    @Override
    public final void onError(int aErrorCode)
    {
        if (null != this.request.surveySummaryReceivedListener)
        {
            this.request.surveySummaryReceivedListener.onError(aErrorCode);
        }
    }
}
