package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

public final class ObfuscatedJsonRequest extends StringRequest {

    /**
     * Wrapped request; it supplies the body and headers and is written to by both parse paths
     * through errorCode.
     */
    public final JsonRequest request;

    public ObfuscatedJsonRequest(JsonRequest request, int method, String url, JsonResponseListener listener, JsonRequestErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    @Override
    public final byte[] getBody() {
        return request.getBody();
    }

    @Override
    public final String getBodyContentType() {
        return "application/json";
    }

    @Override
    public final Map getHeaders() {
        return request.getHeaders();
    }

    @Override
    public final VolleyError parseNetworkError(VolleyError volleyError) {
        // Timeouts and missing connections both map to 504, and any response attached to these
        // errors is ignored.
        if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
            request.errorCode = 504;
        } else {
            NetworkResponse networkResponse = volleyError.networkResponse;

            if (networkResponse != null) {
                // Only 401, 403 and 405 are copied; any other status on an attached response
                // leaves errorCode at the value it already held.
                if (networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN || networkResponse.statusCode == HttpURLConnection.HTTP_BAD_METHOD)
                {
                    request.errorCode = networkResponse.statusCode;
                }

            } else {

                // With no response, the error subclass picks the code; for example a ParseError
                // gives 404, and an unrecognised VolleyError gives 500 and is the only case logged
                // here.
                if (volleyError instanceof ServerError) {
                    request.errorCode = 500;
                } else if (volleyError instanceof NetworkError) {
                    request.errorCode = 504;
                } else if (volleyError instanceof ParseError) {
                    request.errorCode = 404;
                } else {
                    request.errorCode = 500;

                    final StringBuilder toLog = new StringBuilder("parseNetworkError() ");
                    LogHelper.appendIntAndLog(request.errorCode, "JsonRequest", toLog);
                }
            }
        }

        // The base class still builds the returned error; this override only records errorCode
        // along the way.
        return super.parseNetworkError(volleyError);
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse networkResponse) {
        // Records the status of every parsed response, for example 200, before the body is read.
        request.errorCode = networkResponse.statusCode;

        {
            final StringBuilder toLog = new StringBuilder("parseNetworkResponse() ");
            LogHelper.appendIntAndLog(request.errorCode, "JsonRequest", toLog);
        }

        String data;
        // A missing header gives null, so the body is returned as plain UTF-8 text.
        final String contentType = networkResponse.headers.get("Content-Type");
        final String fileSystemContentType = "application/vnd.panasonic.inflight.obf+json";

        try {
            data = new String(networkResponse.data, "UTF-8");

            if (contentType != null && contentType.equalsIgnoreCase(fileSystemContentType)) {
                // Because the helper can return null, the listener may receive null as the success
                // value.
                data = deobfuscateData(data);
            }
        } catch (UnsupportedEncodingException e) {
            // This fallback uses the platform default charset and skips decoding even when the
            // content type matched.
            data = new String(networkResponse.data);
        }

        {
            Log.v("JsonRequest", "result=" + data);
        }

        return Response.success(data, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    // Base64-decodes the payload and reverses the per-byte substitution;
    // returns null for an empty or undecodable payload.
    private String deobfuscateData(String obfuscatedData) {
        String deobfuscatedData = null;
        try {
            byte[] content = obfuscatedData.getBytes();
            // Base64.DEFAULT accepts line breaks; malformed input throws IllegalArgumentException,
            // which is caught below and leaves the result null.
            byte[] decoded = Base64.decode(content, Base64.DEFAULT);

            if (decoded.length > 0) {
                char[] deobfuscatedChar = new char[decoded.length];
                for (int i = 0; i < decoded.length; i++) {
                    // Masking turns the signed byte into the range 0 to 255; for example byte -62
                    // becomes 194.
                    int code = decoded[i] & 0xFF;

                    char c = (char) code;

                    // Bytes 0 and 127 pass through unchanged at any position.
                    if (c > 0 && c != 127) {

                        // Even positions are mirrored around 158 and odd positions are shifted by
                        // 128 modulo 256; for example 100 at index 0 becomes 58, and 100 at index
                        // 1 becomes 228.
                        if (i % 2 == 0) {
                            c = (char) (158 - c);
                        } else {
                            c = (char) ((c + 128) & 0xFF);
                        }
                    }
                    deobfuscatedChar[i] = c;
                }
                // Each decoded byte becomes exactly one char, so multi-byte UTF-8 sequences are
                // not joined into single characters.
                deobfuscatedData = String.valueOf(deobfuscatedChar);
            }
        } catch (IllegalArgumentException error) {
        } catch (NullPointerException error) {
        }
        return deobfuscatedData;
    }
}
