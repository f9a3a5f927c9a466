/*
 * Turns a request's string parameter map into a form-style POST body for analytics logging.
 * getBody reads the parameters supplied through the base request. buildAnalyticsBody wraps them
 * into one JSON event object holding type, timestamp and a type-specific data object, puts that
 * object in a single-element array and prefixes a client_timestamp field. The resulting string is
 * sent as UTF-8 bytes.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.analytics.AnalyticsType;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AnalyticsRequest builds the POST request body for analytics data.
 *
 */
class AnalyticsRequest extends BaseStringRequest {

    private static final String TAG = AnalyticsRequest.class.getSimpleName();

    AnalyticsRequest(final int method, final String url, final Response.Listener<String> listener,
                            final Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * This method is used for creating POST body for Analytics data.
     *
     * @return Analytics POST body
     */
    private static String buildAnalyticsBody(final Map<String, String> map) {
        // Stays empty when a JSONException is caught, so the caller then sends an empty body
        // rather than a partial one.
        String postData = "";
        final JSONArray jsonArray = new JSONArray();
        final JSONObject jsonObject = new JSONObject();
        final JSONObject data = new JSONObject();
        // With no "type" entry the type stays empty, no branch below matches and the event carries
        // an empty data object.
        String type = "";
        try {
            if (map.get("type") != null) {
                type = map.get("type");
                jsonObject.put("type", type);
            }
            if (map.get("timestamp") != null) {
                // The timestamp is sent as a JSON number, so the map value must be a decimal
                // string within int range; Integer.parseInt throws NumberFormatException
                // otherwise, and the JSONException handler does not catch that.
                jsonObject.put("timestamp", Integer.parseInt(map.get("timestamp")));
            }
            // Screen-change is matched against getAnalyticsType() while the other types are
            // matched against toString(); all comparisons ignore case.
            if (AnalyticsType.SCREEN_CHANGE.getAnalyticsType().equalsIgnoreCase(type)) {

                if (map.get("param1") != null) {
                    data.put("requested_screen", map.get("param1"));
                }

                if (map.get("param2") != null) {
                    data.put("destination_screen", map.get("param2"));
                }

                if (map.get("requestedScreen") != null) {
                    data.put("current_screen", map.get("requestedScreen"));
                }

                // Written after param1, so when both param1 and destinationScreen are present,
                // requested_screen ends up holding the destinationScreen value.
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

                // Unlike the other screen fields, this duration is parsed to an int and stored as
                // a number.
                if (map.get("current_screen_duration") != null) {
                    data.put("current_screen_duration",
                            Integer.parseInt(map.get("current_screen_duration")));
                }
            } else if (AnalyticsType.LANGUAGE_CHANGE.toString().equalsIgnoreCase(type)) {
                if (map.get("param1") != null) {
                    data.put("current_language", map.get("param1"));
                }

                if (map.get("param2") != null) {
                    data.put("requested_language", map.get("param2"));
                }
            } else if (AnalyticsType.APPLICATION_STATE.toString().equalsIgnoreCase(type)) {
                if (map.get("param1") != null) {
                    data.put("app_name", map.get("param1"));
                }

                if (map.get("state") != null) {
                    data.put("state", map.get("state"));
                }
            } else if (AnalyticsType.GAME_STATE.toString().equalsIgnoreCase(type)) {
                if (map.get("param1") != null) {
                    data.put("game_name", map.get("param1"));
                }

                if (map.get("state") != null) {
                    data.put("state", map.get("state"));
                }
            }
            // The data object is always attached, even when it is empty.
            jsonObject.put("data", data);
            Log.v(TAG, "Analytics data: " + data);
            jsonArray.put(jsonObject);
            // Example: timestamp "100" with a language-change type, param1 "en" and param2 "fr"
            // gives client_timestamp=100&logs=[{...}], where the single object holds the type,
            // timestamp 100 and data with current_language en and requested_language fr. The JSON
            // text is appended as is, without URL encoding.
            postData = (map.get("timestamp") != null
                    ? "client_timestamp=" + Integer.parseInt(map.get("timestamp")) + "&" : "")
                    + "logs=" + jsonArray;
        } catch (final JSONException ex) {
            Log.e(TAG, "JSONException : " + ex.toString());
        }
        return postData;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        final Map<String, String> params = getParams();
        // Null or empty parameters give a null body, and so does a failed UTF-8 encoding.
        if (params != null && params.size() > 0) {
            try {
                return AnalyticsRequest.buildAnalyticsBody(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
                return null;
            }
        }
        return null;
    }
}
