/*
 * Runnable that hands a category media result to the listener held by its request; whoever creates
 * it must fill the public fields first, since run reads them only when it executes.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Delivers the result of a {@link RequestGroupCategoryMedia} to its listener.
 *
 */

public final class CategoryMediaNotifier implements Runnable {
    public RequestGroupCategoryMedia request;
    public JSONObject response;
    public ArrayList<CategoryMediaItemsResponse> mediaItems;
    public ArrayList<String> groups;

    @Override
    public void run() {
        RequestGroupCategoryMedia request = this.request;
        // With no listener nothing is built or delivered; otherwise the raw JSON, the items and
        // the groups go out together in one response.
        if (request.getClientListener() != null) {
            Metadata.OnCategoryMediaItemListReceivedListener listener = request
                    .getClientListener();
            AdvancedCategoryMediaResponse response = new AdvancedCategoryMediaResponse
                    (this.response, mediaItems, groups);
            listener.onCategoryMediaItemListReceived(response, request);
        }
    }
}
