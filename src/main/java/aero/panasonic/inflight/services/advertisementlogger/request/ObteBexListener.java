/*
 * Routes raw request results to the owning request's AdLoggedListener. Transport errors pass
 * straight through. A received JSON body is checked for an "error" object, which becomes an error
 * code; otherwise the body is handed on as a logged ad. Nothing is delivered when no
 * AdLoggedListener is set.
 */
package aero.panasonic.inflight.services.advertisementlogger.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import org.json.JSONObject;

public final class ObteBexListener implements JsonRequestListener {
    public ObteBexBaseRequest request;

    @Override
    public void onError(int errorCode) {
        // The listener is read when the callback fires, so one set after construction still
        // receives it.
        RequestListener requestListener = request.adLoggedListener;
        if (requestListener != null) {
            requestListener.onError(errorCode);
        }
    }

    @Override
    public void onDataReceived(Bundle requestBundle, JSONObject jsonResponse) {
        Log.v("ObteBexBaseRequest", "onDataReceived: " + jsonResponse.toString());
        if (request.adLoggedListener != null) {
            if (jsonResponse.has(ObteBexRequestConstants.ERROR)) {
                final JSONObject errorObject = jsonResponse.optJSONObject(ObteBexRequestConstants.ERROR);
                // An error object without a "code" field falls back to the fixed code 4098.
                if (errorObject.has("code")) {
                    onError(errorObject.optInt("code"));
                } else {
                    onError(4098);
                }
                // Returning here keeps a response that carries an error from also reaching
                // onAdLogged.
                return;
            }
            request.adLoggedListener.onAdLogged(jsonResponse);
        }
    }
}
