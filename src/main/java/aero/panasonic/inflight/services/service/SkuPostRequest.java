/*
 * Builds a JSON POST body {"params":{...}} from the parameter map, keeping only entries whose keys
 * start with sku, adjustment or lang and storing them under those exact names. getBody formats
 * getParams with toSkuJson and returns UTF-8 bytes, or null for a null or empty map.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuPostRequest extends DataStringRequest {

    public SkuPostRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public static String toSkuJson(Map payload) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject parameters = new JSONObject();

            Set<Map.Entry<String, String>> entrySet = payload.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Prefix matching means keys such as sku1 and sku2 both write to sku, and the one
                // iterated last wins; keys with any other prefix are dropped.
                if (entry.getKey().startsWith("sku")) {
                    parameters.put("sku", entry.getValue());
                } else if (entry.getKey().startsWith("adjustment")) {
                    // adjustment is sent as a JSON number, so a value "-2" becomes -2; a
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // handler does not catch.
                    parameters.put("adjustment", Integer.parseInt(entry.getValue()));
                } else if (entry.getKey().startsWith("lang")) {
                    parameters.put("lang", entry.getValue());
                }
            }
            jsonObject.put("params", parameters);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("w0", "Exception " + e.toString());
        }
        return "";
    }

    @Override
    public byte[] getBody() {
        Map params = getParams();
        if (params != null && params.size() > 0) {
            try {
                Log.v("w0", "Post Params " + toSkuJson(params).toString().getBytes("UTF-8"));
                return toSkuJson(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e("w0", "Error " + uee.getMessage());
            }
        }
        return null;
    }
}
