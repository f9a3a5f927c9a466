/*
 * Builds and sends a grouped category-media request for several category ids, reporting through
 * the AdvancedCategoryMediaSync in sync. Nothing is sent if the controller behind controllerRef
 * has been collected. The ids and attrs go to requestGroupCategoryMedia and are then applied
 * again: the id list only when non-empty, and paging and rating only when present.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.utils.Log;

import java.util.List;
import java.util.Set;

public final class CategoryMediaByIdsTask implements Runnable {
    private static final String LOG_TAG = "O";

    public List categoryIds;
    public AdvancedCategoryMediaSync sync;
    public CategoryMediaRequestAttrs attrs;
    public String parentId;
    public Set tags;

    @Override
    public final void run() {
        List list = categoryIds;
        CategoryMediaRequestAttrs attributes = attrs;
        Log.d(LOG_TAG, "Forming RequestCategory for getCategoryMediaByCategoryIds().");

        AdvancedCategoryMediaSync advancedMediaResponseSync = sync;
        MetadataClient controller = advancedMediaResponseSync.controllerRef.get();
        if (controller == null) {
            return;
        }
        RequestGroupCategoryMedia request = controller.requestGroupCategoryMedia(categoryIds, parentId, tags, attrs, advancedMediaResponseSync.listener);
        // A null or empty list, for example zero ids, skips setCategoryIds and keeps whatever the
        // request was built with.
        if (list != null && !list.isEmpty()) {
            request.setCategoryIds(list);

        }
        if (attributes != null) {
            if (attributes.getPagingOption() != null) {
                request.getFilter().setPagingOption(attributes.getPagingOption());
            }

            if (attributes.getRating() != null) {
                Log.v(LOG_TAG, "applying rating " + attributes.getRating());
                request.getFilter().setRating(attributes.getRating());
            }
        }

        // Arm connected before sending so the listener's guard lets the first callback through.
        advancedMediaResponseSync.connected = true;
        controller.queuedMessages.add(advancedMediaResponseSync);
        request.executeAsync();
    }
}
