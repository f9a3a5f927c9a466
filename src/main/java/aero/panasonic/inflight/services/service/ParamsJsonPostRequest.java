/*
 * Sends the parameter map as JSON, wrapping all entries in a single params object, with
 * application/json as the declared content type. getBody is final and reads getParams, formats it
 * with toParamsJson and returns UTF-8 bytes; toParamsJson is an instance method that a subclass
 * may override.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @ ParamsJsonPostRequest : Parameters are sent in Json Format
 */
public class ParamsJsonPostRequest extends DataStringRequest {

    public ParamsJsonPostRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public final String getBodyContentType() {
        return "application/json";
    }

    /**
     * Values go in through JSONObject.put as they are, so {lang=en, count=3} with an Integer count
     * yields {"params":{"lang":"en","count":3}}. Any exception from put is logged and an empty
     * string is returned.
     */
    public String toParamsJson(Map payload) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();

            Set<Map.Entry<String, Object>> entrySet = payload.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                params.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("params", params);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e("x0", "Exception " + e.toString());
        }
        return "";
    }

    @Override
    public final byte[] getBody() {
        Map params = getParams();
        if (params != null && params.size() > 0) {
            try {
                Log.v("x0", "Post Params " + toParamsJson(params));
                return toParamsJson(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e("x0", "Error " + uee.getMessage());
            }
        }
        return null;
    }
}
