/*
 * Builds the query path for the language list endpoint, whose only filter is the parcel's seat
 * class.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdLanguageRequest extends CdBaseRequest {

    public CdLanguageRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * Without a seat class, the path ends in a bare '?' and no query parameters are sent.
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("seat_class", this.parcel.getSeatClass());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/language_list?");

        Log.v("CdLanguageRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
