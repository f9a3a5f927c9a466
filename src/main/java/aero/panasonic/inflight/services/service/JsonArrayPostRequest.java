/*
 * Sends the parameter map as a JSON object whose members are arrays: each map value must be JSON
 * array text, which is parsed and stored under its key. getBody formats the map with toJson and
 * returns the UTF-8 bytes, declaring application/json as the content type.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonArrayPostRequest extends DataStringRequest {

    public JsonArrayPostRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    /**
     * A map {ids="[1,2]"} becomes {"ids":[1,2]}. Any failure, such as a value that is not a String
     * or not valid array text, is logged and gives an empty string.
     */
    public static String toJson(Map params) {
        try {
            JSONObject jsonObject = new JSONObject();

            for (Map.Entry pair : (Set<Map.Entry>) params.entrySet()) {
                JSONArray jsonArray = new JSONArray((String) pair.getValue());
                jsonObject.put((String) pair.getKey(), jsonArray);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e("t0", "Exception " + e.toString());
        }
        return "";
    }

    @Override
    public byte[] getBody () {
        Map params = getParams();
        if (params != null && params.size() > 0) {
            try {
                Log.v("t0", "Post Params " + toJson(params));
                return toJson(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e("t0", "Error " + uee.getMessage());
            }
        }
        return null;
    }
}
