/*
 * Builds the query path for the content type list endpoint, filtered by the parcel's seat class
 * and content name.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdContentTypeRequest extends CdBaseRequest {

    public CdContentTypeRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * With both fields null or empty, the path is just the endpoint followed by a bare '?'.
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("content_name", this.parcel.getContentName());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/content_type_list?");

        Log.v("CdContentTypeRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
