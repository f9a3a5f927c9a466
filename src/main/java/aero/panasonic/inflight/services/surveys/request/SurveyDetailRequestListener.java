/*
 * Turns the JSON response of a SurveyDetailRequest into either onSurveyDetailsReceived with a
 * parsed SurveyDetailsList or onError with a code. It reaches the client listener through the
 * request back reference, which must be set before any callback. Nothing is delivered while that
 * client listener is null.
 */
package aero.panasonic.inflight.services.surveys.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetailsList;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class SurveyDetailRequestListener implements JsonRequestListener {

    public SurveyDetailRequest request;

    @Override
    public final void onDataReceived(Bundle headers, JSONObject response) {
        Log.v(SurveyDetailRequest.class.getSimpleName(), "onDataReceived: " + response.toString());

        if (request.surveyDetailsReceivedListener != null) {
            // A top-level "error" key takes precedence, even if survey data is also present.
            if (response.has("error")) {
                // optJSONObject returns null when "error" is not an object, for example a string,
                // and that case reports 4098.
                JSONObject error = response.optJSONObject("error");

                if (error == null) {
                    onError(4098);
                } else {
                    // An error object without "code" is reported as 4098.
                    if (error.has("code")) {
                        // optInt yields 0 when "code" is present but not numeric, so the client
                        // then gets error 0.
                        onError(error.optInt("code"));
                    } else {
                        onError(4098);
                    }
                }
            } else {
                try {
                    // A JSONException can only come from the SurveyDetailsList constructor,
                    // because the callback declares none. Malformed survey data is therefore
                    // reported as 4098.
                    request.surveyDetailsReceivedListener.onSurveyDetailsReceived(new SurveyDetailsList(response));
                } catch (JSONException e) {
                    Log.exception(e);
                    onError(4098);
                }
            }
        }
    }

    @Override
    public final void onError(int errorCode) {
        // The listener is checked again because onError is also a public entry point for transport
        // errors, not only for calls from onDataReceived.
        if (request.surveyDetailsReceivedListener != null) {
            request.surveyDetailsReceivedListener.onError(errorCode);
        }
    }
}
