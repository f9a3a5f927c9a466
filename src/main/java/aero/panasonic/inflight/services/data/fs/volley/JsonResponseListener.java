package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the server's answer to a JsonRequest's listener as JSON, with the request's bundle; an
 * answer that is not a JSON object is reported as an error with the request's errorCode.
 */
public final class JsonResponseListener implements Response.Listener<String>
{
    public JsonRequest request;

    @Override
    public final void onResponse(final String response) {
        Log.v("JsonRequest", "onResponse()");
        final JsonRequest request = this.request;
        final JsonRequestListener listener = request.listener;
        if (listener == null) {
            return;
        }
        try {
            listener.onDataReceived(request.getBundle(), new JSONObject(response));
        } catch (JSONException | NullPointerException e) {
            Log.exception(e);
            listener.onError(request.errorCode);
        }
    }
}
