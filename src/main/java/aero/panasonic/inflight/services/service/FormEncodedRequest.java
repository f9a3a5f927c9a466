/*
 * A POST request whose body joins the params map into a single string. Entries are separated by
 * "&", and each key is followed directly by its value with no "=" inserted and no URL encoding.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

public final class FormEncodedRequest extends DataStringRequest {
    /**
     * Keys are expected to carry their own "=", so {"a=":"1","b=":"2"} gives "a=1&b=2", in the
     * map's iteration order. The final substring drops the trailing "&". A non-String key or
     * value, or an empty map, makes that substring fail, and the catch returns "".
     */
    public static String toFormBody(final Map map) {
        final StringBuilder sb = new StringBuilder();
        try {
            for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                sb.append((String)entry.getKey());
                sb.append((String)entry.getValue());
                sb.append("&");
            }
            return sb.toString().substring(0, sb.length() - 1);
        }
        catch (Exception ex) {
            Log.e("q0", "Exception " + ex.toString());
            return "";
        }
    }

    @Override
    public byte[] getBody() {
        if (this.params != null && this.params.size() > 0) {
            try {
                Log.v("q0", "Post Params " + toFormBody(this.params));
                // The body is built twice, once for the log line and once for the bytes sent.
                return toFormBody(this.params).toString().getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException ex) {
                Log.e("q0", "Error " + ex.getMessage());
            }
        }
        return null;
    }

    public FormEncodedRequest(final int method, String url, final Response.Listener listener, final Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
