/*
 * Builds the query path for the bundles endpoint from the parcel's seat class, content name and
 * price; any of the three that is null or empty is left out of the URL.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdBundleRequest extends CdBaseRequest {

    public CdBundleRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * Example: seat class "economy", an empty content name and price "10" give
     * ".../bundles?seat_class=economy&price=10", with the pair order left to the HashMap.
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("content_name", this.parcel.getContentName());
        params.put("price", this.parcel.getPrice());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/bundles?");

        Log.v("CdBundleRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
