/*
 * Builds and sends a category-media request for one category id, reporting through the
 * MediaResponseSync in sync. It returns without sending when the controller behind controllerRef
 * is gone, leaving connected unchanged. Paging and rating from attrs are copied onto the request
 * filter after creation; a null attrs or a null option leaves the filter as the controller built
 * it.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class CategoryMediaByIdTask implements Runnable {
    private static final String LOG_TAG = "O";

    public String categoryId;
    public String parentId;
    public Set tags;
    public CategoryMediaRequestAttrs attrs;
    public MediaResponseSync sync;

    @Override
    public final void run() {
        CategoryMediaRequestAttrs attributes = attrs;
        Log.d(LOG_TAG, "Forming RequestCategory for getCategoryMediaByCategoryId().");

        MediaResponseSync mediaResponseSync = sync;
        MetadataClient controller = mediaResponseSync.controllerRef.get();
        if (controller == null) {
            return;
        }
        RequestCategoryMedia request = controller.requestCategoryMedia(categoryId, parentId, tags, null, mediaResponseSync.listener);
        if (attributes != null) {
            if (attributes.getPagingOption() != null) {
                request.getFilter().setPagingOption(attributes.getPagingOption());
            }

            if (attributes.getRating() != null) {
                Log.v(LOG_TAG, "Rating " + attributes.getRating());
                request.getFilter().setRating(attributes.getRating());
            }
        }

        // connected is set before the send so the listener's guard accepts the reply, and the sync
        // stays in queuedMessages while the request is outstanding.
        mediaResponseSync.connected = true;
        controller.queuedMessages.add(mediaResponseSync);
        request.executeAsync();
    }
}
