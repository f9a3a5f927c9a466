/*
 * Builds the query path for the items-by-tag-value endpoint. It takes the content type, then tag
 * filters parsed from the parcel's tag string, then paging, sorting, image, seat class, field and
 * language options.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdItemsRequest extends CdBaseRequest {

    public CdItemsRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("content_type", this.parcel.getContentType());
        // The tag string is split into name=value pairs that become query parameters of their own.
        // Example: "genre=drama&year=2020" adds genre=drama and year=2020. Entries such as "year"
        // or "a=b=c" do not split into two parts and are dropped, and so is "year=", because split
        // discards the trailing empty part.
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

        // These puts run after the tag pairs, so a tag named like a fixed parameter, e.g.
        // "lang=fr", is overwritten by the parcel's own value, even a null one that getPath then
        // skips.
        params.put("image_size_selector", this.parcel.getImageSizeSelector());
        params.put("image_resolution", this.parcel.getImageResolution());
        params.put("order_by", this.parcel.getOrderBy());
        params.put("sort_order", this.parcel.getSortOrder());
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("requested_fields", this.parcel.getRequestedFields());
        // Offset and page size are ints, so they are always sent, e.g. "offset=0" and
        // "page_size=20".
        params.put("offset", Integer.toString(this.parcel.getStartOffset()));
        params.put("page_size", Integer.toString(this.parcel.getPageSize()));
        params.put("lang", this.parcel.getLang());

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/items_by_tag_value?");
        Log.v("CdItemsRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
