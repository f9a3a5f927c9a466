/*
 * The JSON variant of ParamsJsonPostRequest. It turns the params map into one flat JSON object
 * whose keys are the map keys and whose values are the map values unchanged.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class JsonMapRequest extends ParamsJsonPostRequest {
    public JsonMapRequest(final int method, final String s, final Response.Listener listener, final Response.ErrorListener errorListener) {
        super(method, s, listener, errorListener);
    }

    /**
     * Any failure while building the object, such as a non-String key, logs and returns an empty
     * string rather than partial JSON.
     */
    @Override
    public final String toParamsJson(final Map map) {
        String string = "";
        try {
            final JSONObject jsonObject = new JSONObject();
            for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                jsonObject.put((String) entry.getKey(), entry.getValue());
            }
            string = jsonObject.toString();
            Log.v("p0", "VJAppLogPPSRequest retVal=" + string);
        }
        catch (Exception ex) {
            Log.e("p0", "Exception " + ex.toString());
        }
        return string;
    }
}
