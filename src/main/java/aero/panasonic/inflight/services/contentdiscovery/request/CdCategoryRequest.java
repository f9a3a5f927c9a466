/*
 * Builds the query path for the category list endpoint from the parcel's naming, format, image,
 * seat class and tree depth options.
 */
package aero.panasonic.inflight.services.contentdiscovery.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

public class CdCategoryRequest extends CdBaseRequest {

    public CdCategoryRequest(ContentDiscoveryRequestParcelable request) {
        super(request);
    }

    /**
     * Tree depth is an int turned into text, so it is never empty and always appears, e.g.
     * "tree_depth=0" when the parcel holds zero. The string fields drop out when null or empty.
     * The root category is sent under the key "category_root".
     */
    @Override
    public String getRequestPath() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("content_name", this.parcel.getContentName());
        params.put("category_root", this.parcel.getRootCategory());
        params.put("format", this.parcel.getFormat());
        params.put("requested_fields", this.parcel.getRequestedFields());
        params.put("image_size_selector", this.parcel.getImageSizeSelector());
        params.put("image_resolution", this.parcel.getImageResolution());
        params.put("seat_class", this.parcel.getSeatClass());
        params.put("tree_depth", Integer.toString(this.parcel.getTreeDepth()));

        final StringBuilder urlBuilder = this.getPath(params, "/inflight/services/content_discovery/v1" + "/category_list?");

        Log.v("CdCategoryRequest", "The Request URL is: " + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
