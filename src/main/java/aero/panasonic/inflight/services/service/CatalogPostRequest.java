/*
 * Builds a POST request whose JSON body lists catalogs taken from the keys of the request's
 * parameter map, each key being JSON object text, collected under params.catalogs. getBody reads
 * the map through getParams, formats it with toCatalogsJson and returns the UTF-8 bytes, or null
 * when the map is null or empty.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ CatalogPostRequest : Parameters are sent in Json Format
 */
public final class CatalogPostRequest extends DataStringRequest {

    public CatalogPostRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Map values are ignored and only keys are parsed, so a key {"id":"A1"} yields
     * {"params":{"catalogs":[{"id":"A1"}]}}. A key that is not valid JSON object text throws
     * JSONException, which is logged, and an empty string is returned.
     */
    public static String toCatalogsJson(Map payload) {
        Log.v("y0","getPayload() " + payload);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject parameters = new JSONObject();
            JSONArray catalog = new JSONArray();

            Set<String> keys = payload.keySet();
            for(String key : keys){
                Log.v("y0",key);
                catalog.put(new JSONObject(key));
            }

            parameters.put("catalogs", catalog);
            jsonObject.put("params", parameters);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("y0", "Exception " + e.toString());
        }
        return "";
    }

    @Override
    public byte[] getBody() {
        Map params = getParams();
        if (params != null && params.size() > 0) {
            try {
                Log.v("y0", "Post Params " + toCatalogsJson(params).toString().getBytes("UTF-8"));
                return toCatalogsJson(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e("y0", "Error " + uee.getMessage());
            }
        }
        return null;
    }
}
