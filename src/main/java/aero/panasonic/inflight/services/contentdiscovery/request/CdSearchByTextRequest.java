/*
 * Builds the query path for the search-by-text endpoint from the parcel's search text and content
 * type, plus match type, paging, sorting, image, seat class, field and language options.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdSearchByTextRequest extends CdBaseRequest {

    public CdSearchByTextRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * No tag string is read here. The text is one value, so getPath form-encodes its spaces and
     * symbols, e.g. "space film" becomes "text=space+film".
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("content_type", this.parcel.getContentType());
        params.put("text", this.parcel.getText());
        // Match type, offset and page size are ints, so they are present even when zero.
        params.put("match_type", Integer.toString(this.parcel.getMatchType()));
        params.put("image_size_selector", this.parcel.getImageSizeSelector());
        params.put("image_resolution", this.parcel.getImageResolution());
        params.put("order_by", this.parcel.getOrderBy());
        params.put("sort_order", this.parcel.getSortOrder());
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("requested_fields", this.parcel.getRequestedFields());
        params.put("offset", Integer.toString(this.parcel.getStartOffset()));
        params.put("page_size", Integer.toString(this.parcel.getPageSize()));
        params.put("lang", this.parcel.getLang());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/search_by_text?");

        Log.v("CdSearchByTextRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
