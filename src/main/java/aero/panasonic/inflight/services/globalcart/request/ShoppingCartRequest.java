/*
 * Base for the global-cart requests. It adds a DID header to whatever headers JsonRequest
 * supplies, built from the static Android id in Constants and this request's packageName.
 */
package aero.panasonic.inflight.services.globalcart.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public abstract class ShoppingCartRequest extends JsonRequest {
    public String packageName;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The base may supply no map, in which case a fresh one carries the header.
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Both parts should be set first, because an unset one is concatenated as the text "null";
        // e.g. id "abc" with no package name hashes "abcnull".
        try {
            // device id: MD5 of the Android ID followed by the package name
            headers.put("DID", Utils.computeMD5(Constants.getAndroidId() + this.packageName));
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the header is left out and the other headers are still
            // returned.
            Log.exception(e);
        }
        return headers;
    }

    public ShoppingCartRequest setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
