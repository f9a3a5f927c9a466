/*
 * Builds the POST body for an analytics request as a form string whose logs value is JSON.
 * toAnalyticsBody turns a flat parameter map into one log entry holding type, timestamp and a data
 * object, and copies only the keys that belong to the entry's type into that object. It wraps the
 * entry in a one-element array and returns "client_timestamp=<n>&logs=<array>". getBody runs this
 * over the params inherited from DataStringRequest and encodes the result as UTF-8.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.analytics.AnalyticsType;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsJsonRequest extends DataStringRequest {
    public AnalyticsJsonRequest(final int method, final String s, final Response.Listener listener, final Response.ErrorListener errorListener) {
        super(method, s, listener, errorListener);
    }

    /**
     * The type value is matched case-insensitively against four AnalyticsType values. A missing
     * type, or one that matches none of them, still produces an entry, with an empty data object.
     */
    public static String toAnalyticsBody(final Map map) {
        final JSONArray jsonArray = new JSONArray();
        final JSONObject logEntry = new JSONObject();
        final JSONObject data = new JSONObject();
        try {
            String string;
            if (map.get("type") != null) {
                string = (String) map.get("type");
                logEntry.put("type", string);
            } else {
                string = "";
            }
            if (map.get("timestamp") != null) {
                // The timestamp must be a decimal string. A non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                logEntry.put("timestamp", Integer.parseInt((String) map.get("timestamp")));
            }
            if (AnalyticsType.SCREEN_CHANGE.getAnalyticsType().equalsIgnoreCase(string)) {
                if (map.get("param1") != null) {
                    data.put("requested_screen", map.get("param1"));
                }
                if (map.get("param2") != null) {
                    data.put("destination_screen", map.get("param2"));
                }
                if (map.get("requestedScreen") != null) {
                    data.put("current_screen", map.get("requestedScreen"));
                }
                // If both param1 and destinationScreen are present, this later put replaces the
                // earlier value, so requested_screen ends up holding destinationScreen.
                if (map.get("destinationScreen") != null) {
                    data.put("requested_screen", map.get("destinationScreen"));
                }
                if (map.get("screenContent") != null) {
                    data.put("screen_content", map.get("screenContent"));
                }
                if (map.get("screenCategory") != null) {
                    data.put("screen_category", map.get("screenCategory"));
                }
                if (map.get("screenLanguageCode") != null) {
                    data.put("screen_language_code", map.get("screenLanguageCode"));
                }
                if (map.get("current_screen_duration") != null) {
                    // The duration is sent as a JSON number rather than a string, so it must also
                    // parse as an int.
                    data.put("current_screen_duration", Integer.parseInt((String) map.get("current_screen_duration")));
                }
            }
            else if (AnalyticsType.LANGUAGE_CHANGE.toString().equalsIgnoreCase(string)) {
                if (map.get("param1") != null) {
                    data.put("current_language", map.get("param1"));
                }
                if (map.get("param2") != null) {
                    data.put("requested_language", map.get("param2"));
                }
            }
            else if (AnalyticsType.APPLICATION_STATE.toString().equalsIgnoreCase(string)) {
                if (map.get("param1") != null) {
                    data.put("app_name", map.get("param1"));
                }
                if (map.get("state") != null) {
                    data.put("state", map.get("state"));
                }
            }
            else if (AnalyticsType.GAME_STATE.toString().equalsIgnoreCase(string)) {
                if (map.get("param1") != null) {
                    data.put("game_name", map.get("param1"));
                }
                if (map.get("state") != null) {
                    data.put("state", map.get("state"));
                }
            }
            logEntry.put("data", (Object)data);
            Log.v("o0", "Analytics data: " + data);
            jsonArray.put((Object)logEntry);
            // timestamp is parsed again here even when it was never put above. A map without
            // timestamp makes parseInt(null) throw, so every caller must supply it. For example,
            // timestamp "1700" and type "game_state" give
            // "client_timestamp=1700&logs=[{"type":"game_state","timestamp":1700,"data":{...}}]".
            return "client_timestamp=" + Integer.parseInt((String) map.get("timestamp")) + "&logs=" + jsonArray;
        }
        catch (JSONException ex) {
            Log.e("o0", "JSONException : " + ex.toString());
            // A JSON failure yields an empty body string rather than an exception.
            return "";
        }
    }

    @Override
    public byte[] getBody() {
        // Without params no body is sent. A failed encoding also falls through to the null return
        // below.
        if (this.params != null && this.params.size() > 0) {
            try {
                return toAnalyticsBody(this.params).toString().getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException ex) {
                Log.e("o0", "Error " + ex.getMessage());
            }
        }
        return null;
    }
}
