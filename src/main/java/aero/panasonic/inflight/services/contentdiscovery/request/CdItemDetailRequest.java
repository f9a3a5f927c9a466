/*
 * Builds the query path for the items detail endpoint from the parcel's content URI list plus its
 * image, seat class, requested field and language options.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdItemDetailRequest extends CdBaseRequest {

    public CdItemDetailRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * The content URI list is passed as one string value, so getPath percent-encodes any
     * separators inside it; for example, a comma becomes %2C.
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("content_uri_list", this.parcel.getContentUriList());
        params.put("image_size_selector", this.parcel.getImageSizeSelector());
        params.put("image_resolution", this.parcel.getImageResolution());
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("requested_fields", this.parcel.getRequestedFields());
        params.put("lang", this.parcel.getLang());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/items_detail?");

        Log.v("CdItemDetailRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
