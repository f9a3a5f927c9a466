/*
 * Builds the query path for the tag list endpoint, filtered by the parcel's seat class and content
 * type.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdTagNameRequest extends CdBaseRequest {

    public CdTagNameRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * Both values are optional: a null or empty one is simply left out of the query.
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("content_type", this.parcel.getContentType());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/tag_list?");

        Log.v("CdTagNameRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
