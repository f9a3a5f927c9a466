/*
 * String request whose body is the "params" entry of the inherited params map, wrapped as JSON and
 * sent as UTF-8, with a fixed retry policy.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPostRequest extends DataStringRequest {
    public JsonPostRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public final byte[] getBody() {
        // A null or empty params map sends no body.
        if (this.params == null || this.params.size() <= 0) {
            return null;
        }
        try {
            String json = buildParamsJson(this.params);
            Log.v("A0", new StringBuilder("Post Params ").append(json).toString());
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("A0", new StringBuilder("Error ").append(e.getMessage()).toString());
            return null;
        }
    }

    @Override
    public final Request setRetryPolicy(RetryPolicy retryPolicy) {
        // The given policy is ignored: every request gets a 60000 ms timeout, no retries and a
        // backoff multiplier of 1.0.
        return super.setRetryPolicy(new DefaultRetryPolicy(1 * 60000, 0, 1.0f));
    }

    /** Wraps the JSON array stored under "params" as {"params": {"items": [...]}}. */
    public static String buildParamsJson(Map map) {
        JSONObject root = new JSONObject();
        try {
            JSONObject paramsObject = new JSONObject();
            // The "params" value has to be a JSON array string, so "[1,2]" yields
            // {"params":{"items":[1,2]}}. Invalid text makes this return "", which getBody sends
            // as an empty body.
            paramsObject.put("items", new JSONArray((String) map.get("params")));
            root.put("params", paramsObject);
            return root.toString();
        } catch (JSONException e) {
            Log.e("A0", new StringBuilder("Exception ").append(e.toString()).toString());
            return "";
        }
    }
}
