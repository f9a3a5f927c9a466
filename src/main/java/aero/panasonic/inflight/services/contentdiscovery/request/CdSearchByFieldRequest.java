/*
 * Builds the query path for the search-by-field endpoint. It takes the content type, the field
 * criteria parsed from the parcel's tag string as name=value pairs, then match type, paging,
 * sorting, image, seat class, field and language options.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdSearchByFieldRequest extends CdBaseRequest {

    public CdSearchByFieldRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("content_type", this.parcel.getContentType());
        // Each '&'-separated entry must split on '=' into exactly two parts to become a parameter.
        // Example: "director=smith&year=1999" adds two criteria, while "year" or "a=b=c" is
        // dropped.
        String tag = parcel.getTags();
        if (tag != null && !tag.isEmpty()) {
            String[] tg = tag.split("&");
            if (tg != null && tg.length > 0) {
                for (String t : tg) {
                    String[] tags = t.split("=");
                    if (tags != null && tags.length == 2) {
                        params.put(tags[0], tags[1]);
                    }
                }
            }
        }

        // Match type is an int, so it is always sent, e.g. "match_type=0". Like the puts after it,
        // it overrides any tag pair with the same name.
        params.put("match_type", Integer.toString(this.parcel.getMatchType()));
        params.put("image_size_selector", this.parcel.getImageSizeSelector());
        params.put("image_resolution", this.parcel.getImageResolution());
        params.put("order_by", this.parcel.getOrderBy());
        params.put("sort_order", this.parcel.getSortOrder());
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("requested_fields", this.parcel.getRequestedFields());
        // The parcel's start offset is sent under the key "offset".
        params.put("offset", Integer.toString(this.parcel.getStartOffset()));
        params.put("page_size", Integer.toString(this.parcel.getPageSize()));
        params.put("lang", this.parcel.getLang());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/search_by_field?");

        Log.v("CdSearchByFieldRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
