/*
 * Builds the query path for the tag value list endpoint from the parcel's seat class, content
 * type, tag names, image options and any name=value pairs in its tag string.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdTagRequest extends CdBaseRequest {

    public CdTagRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("content_type", this.parcel.getContentType());
        // Tag names go as one value under "tag_names", and getPath encodes any commas or spaces
        // inside it.
        params.put("tag_names", this.parcel.getTagNames());
        params.put("image_size_selector", this.parcel.getImageSizeSelector());
        params.put("image_resolution", this.parcel.getImageResolution());
        // Here the tag pairs are parsed after the fixed parameters, so unlike in the item and
        // field search builders, a pair such as "seat_class=first" replaces the parcel's seat
        // class. Entries that do not split into exactly two parts on '=' are dropped.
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

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/tag_value_list?");

        Log.v("CdTagRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
