/*
 * Volley string request that, besides calling its own listeners, turns each response or error of
 * an attached DataJob into a ResponseDeliveryTask and then reports the job finished to the
 * RequestQueueManager registered for the job's service type. Subclasses build bodies from the
 * public params map returned by getParams. parseNetworkResponse reads the body as UTF-8, reverses
 * a byte transform for one special Content-Type, and adds a one-hour cache entry when the headers
 * yield none.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class DataStringRequest extends StringRequest {

    public Map params = new HashMap();
    /**
     * Field initializers run after the superclass constructor, so this captures the key for the
     * URL given at creation; the overriding getCacheKey returns this fixed value from then on.
     */
    public final String cacheKey = super.getCacheKey();
    public final Request.Priority priority = super.getPriority();
    /**
     * Optional: when null, responses and errors reach only the Volley listeners, with no delivery
     * task and no queue update.
     */
    public DataJob job;
    public final Response.Listener responseListener;


    public DataStringRequest( int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super( method,  url,  listener,  errorListener);
        responseListener = listener;
    }

    @Override
    public  final String getCacheKey() {
        return cacheKey;
    }

    @Override
    public final Request.Priority getPriority() {
        return priority;
    }

    @Override
    public final Map getParams() {
        return params;
    }

    @Override
    public final void deliverResponse(String s) {
        responseListener.onResponse(s);
        // A null body, which parseNetworkResponse returns when the special decoding fails, still
        // reaches the listener but skips job delivery.
        if (job != null && s != null) {
            Log.v("r0", "Posting String Response to DataResponseController");
            // The payment-form response body is kept out of the log by logging an empty string in
            // its place.
            Log.v("r0", "response: " + (job.requestType != RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM ? s : ""));
            ResponseDeliveryTask task = new ResponseDeliveryTask();
            task.status = -1;
            task.request = job;
            task.cachedData = s;
            task.stage = 0;
            // run is called directly, so the task completes on the delivering thread before the
            // queue manager hears that the job finished.
            task.run();
            // Update state from current job
            RequestQueueManager queueManager = (RequestQueueManager) ((HashMap) AirportCache.getRegistry().worker).get(job.serviceType);
            // The registry's worker map is keyed by service type; with no manager registered for
            // this job's type, the finish is not reported.
            if (queueManager != null) {
                queueManager.onJobFinished(job);
            }
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        super.deliverError(error);
        if (error != null) {
            Log.v("r0", "Posting Error Response to DataResponseController: ");
            if (error.networkResponse != null) {
                StringBuilder msg = new StringBuilder("Error code:  ");
                LogHelper.appendIntAndLog(error.networkResponse.statusCode, "r0", msg);
            }
            DataError dataError;
            // Status checks come first, so a status wins over the error's class: 400 means a
            // required field is missing, 403 and 405 access forbidden, 401 a missing or invalid
            // token, 429 service not found. Otherwise the class decides, with NoConnectionError
            // tested before its superclass NetworkError; a ServerError with status 500 thus
            // becomes a server error, and unknown types fall back to service not found.
            if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
            } else if (error.networkResponse != null
                    && (error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN || error.networkResponse.statusCode == HttpURLConnection.HTTP_BAD_METHOD)) {
                dataError = DataError.DATA_ERROR_ACCESS_FORBIDDEN;
            } else if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                dataError = DataError.DATA_ERROR_MISSING_INVALID_TOKEN;
            } else if (error.networkResponse != null && error.networkResponse.statusCode == 429) {
                dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            } else if (error instanceof TimeoutError) {
                dataError = DataError.DATA_ERROR_TIMEOUT;
            } else if (error instanceof NoConnectionError) {
                dataError = DataError.DATA_ERROR_NO_CONNECTION_ERROR;
            } else if (error instanceof NetworkError) {
                dataError = DataError.DATA_ERROR_NETWORK_ERROR;
            } else if (error instanceof ServerError) {
                dataError = DataError.DATA_ERROR_SERVER_ERROR;
            } else {
                dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            }
            // The status is still mapped and logged without a job, but nothing is delivered.
            if (job == null) {
                return;
            }
            new ResponseDeliveryTask(job, dataError).
                    run();
            // Update state from current job
            RequestQueueManager queueManager = (RequestQueueManager) ((HashMap) AirportCache.getRegistry().worker).get(job.serviceType);
            if (queueManager != null) {
                queueManager.onJobFinished(job);
            }
        }
    }

    /**
     * Returns a success response even when str ends up null, leaving the null check to
     * deliverResponse.
     */
    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse response) {

        String str = null;
        Cache.Entry cacheEntry = null;

        try {
            // Read data from response and translate to string
            str = new String(response.data, "UTF-8");
            // Check if data sent is obfuscated
            String contentType = response.headers.get("Content-Type");
            Log.v("r0", "contentType=" + contentType);

            // Only this exact Content-Type, compared ignoring case, triggers the transform; a
            // missing header or a value with added parameters keeps the plain text.
            if (contentType != null && contentType.equalsIgnoreCase("application/vnd.panasonic.inflight.obf+json")) {
                // Data is obfuscated, reverse algorithm steps
                try {
                    // Malformed input throws IllegalArgumentException, which leaves str null.
                    byte[] decoded = Base64.decode(str.getBytes(), Base64.DEFAULT);
                    if (decoded.length > 0) {
                        char[] chars = new char[decoded.length];
                        for (int i = 0; i < decoded.length; i++) {
                            // The mask gives 0 to 255. Even indexes become 158 minus the value and
                            // odd ones add 128 modulo 256: byte 100 gives 58 at index 0 and 228 at
                            // index 1. Each byte maps to one char, with no second UTF-8 decoding.
                            int value = decoded[i] & 0xff;
                            // Zero and DEL are left as they are
                            if (value > 0 && value != 127) {
                                if (i % 2 == 0) {
                                    value = (char) (158 - value);
                                } else {
                                    value = (value + 128) & 0xff;
                                }
                            }
                            chars[i] = (char) value;
                        }
                        str = String.valueOf(chars);
                    } else {
                        str = null;
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    str = null;
                }
            }

            // HttpHeaderParser returns null for no-cache or no-store responses; the fallback then
            // caches the raw bytes, not the transformed text, with both expiry times one hour from
            // now.
            cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                long now = System.currentTimeMillis();
                final long oneHourInMillis = 60 * 60 * 1000; // Milliseconds in 1 Hour
                cacheEntry.ttl = now + oneHourInMillis;
                cacheEntry.softTtl = now + oneHourInMillis;
                cacheEntry.responseHeaders = response.headers;
            }
        } catch (UnsupportedEncodingException e) {
            try {
                str = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return Response.success(str, cacheEntry);
    }

}
