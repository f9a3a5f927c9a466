package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the air/ground server request of each data-service request type: its URL, its query
 * string and its POST parameters. IfeDataService sends only a request whose URL is known; a request
 * type with no URL is not sent (sendRequest/sendGetRequest return null), as for an unknown type.
 *
 * The server paths, query formats and POST formats of the data service's request types are not
 * in this source tree (the air server's host name is hidden as well, see HostNameManager), so no
 * type has a URL here and only the analytics POST parameters, whose names AnalyticsJsonRequest
 * reads, are built.
 */
public final class ServerRequestGenerator {

    private static final String TAG = "ServerRequestGenerator";

    private ServerRequestGenerator() {
    }

    /**
     * The request URL of a request type, or null when the type's server path is not known (every
     * type, see the class comment).
     */
    public static String formReqURL(RequestType requestType, String filter, boolean ground) {
        Log.w(TAG, "formReqURL(): no server path known for " + requestType);
        return null;
    }

    /**
     * The query string of a GET request, or null when the type's query format is not known.
     */
    public static String formQueryParam(RequestType requestType, Parcelable filter, boolean ground) {
        Log.w(TAG, "formQueryParam(): no query format known for " + requestType);
        return null;
    }

    /**
     * The analytics POST parameters under the names AnalyticsJsonRequest.toAnalyticsBody reads.
     */
    public static Map<String, String> formPostParam(RequestType requestType, AnalyticsFilterParcelable filter) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "type", filter.getType());
        params.put("timestamp", String.valueOf(filter.getTime()));
        putIfSet(params, "param1", filter.getPara1());
        putIfSet(params, "param2", filter.getPara2());
        putIfSet(params, "requestedScreen", filter.getRequestedScreen());
        putIfSet(params, "destinationScreen", filter.getDestinationScreen());
        putIfSet(params, "screenContent", filter.getScreenContent());
        putIfSet(params, "screenCategory", filter.getScreenCategory());
        putIfSet(params, "screenLanguageCode", filter.getScreenLanguageCode());
        params.put("current_screen_duration", String.valueOf(filter.getRequestScreenDuration()));
        params.put("state", String.valueOf(filter.getState()));
        return params;
    }

    /**
     * POST parameters of the other request types, or null when the type's POST format is not known.
     */
    public static Map<String, String> formPostParam(RequestType requestType, Parcelable request) {
        Log.w(TAG, "formPostParam(): no POST format known for " + requestType);
        return null;
    }

    /**
     * POST parameters of a seat remote-control or crew message, or null: the message format is not
     * known.
     */
    public static Map<String, String> formPostParam(String cmd, String msg) {
        Log.w(TAG, "formPostParam(): no POST format known for command " + cmd);
        return null;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
