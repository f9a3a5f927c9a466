/*
 * Common base for the content-discovery request builders. It holds the request parcel, sends its
 * language as the Accept-language header, and assembles the query string from a parameter map.
 * Subclasses fill a HashMap from the parcel and pass it to getPath with their endpoint prefix
 * ending in '?'.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class CdBaseRequest extends JsonRequest {
    /**
     * Source of every parameter and header, set once in the constructor.
     */
    protected final ContentDiscoveryRequestParcelable parcel;

    public CdBaseRequest(ContentDiscoveryRequestParcelable parcel) {
        this.parcel = parcel;
    }

    /**
     * The header value comes straight from parcel.getLang() with no default applied.
     */
    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> map = new HashMap<>();
        map.put("Accept-language", parcel.getLang());
        return map;
    }

    // Appends every non-empty parameter as key=value, joined with '&'
    public StringBuilder getPath(HashMap<String, String> params, String initialPath) {
        // HashMap iteration order is unspecified, so the order of pairs in the URL is not fixed.
        // isFirst only clears when a pair is actually written, so skipped leading entries never
        // leave a leading '&'. Example: {a="", b="1", c="x y"} gives initialPath plus "b=1&c=x+y"
        // or "c=x+y&b=1". If every value is null or empty, the result is initialPath unchanged.
        StringBuilder urlBuilder = new StringBuilder(initialPath);
        boolean isFirst = true;
        for (String key : params.keySet()) {
            if (isFirst) {
                String value = params.get(key);
                if (value != null && !value.isEmpty()) {
                    urlBuilder.append(encodeQueryComponent(key)).append("=").append(encodeQueryComponent(value));
                    isFirst = false;
                }
            } else {
                String value = params.get(key);
                if (value != null && !value.isEmpty()) {
                    urlBuilder.append("&").append(encodeQueryComponent(key)).append("=").append(encodeQueryComponent(value));
                }
            }
        }
        return urlBuilder;
    }

    /**
     * Every Java platform must support UTF-8, so the checked exception is rethrown unchecked
     * rather than declared. Form encoding turns spaces into '+' and '&' or '=' into %26 and %3D,
     * so keys and values cannot break the query structure.
     */
    private static String encodeQueryComponent(String component) {
        try {
            return URLEncoder.encode(component, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
