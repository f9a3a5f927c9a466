/*
 * Runnable that asks the client for a category request under rootCategoryId. It narrows the
 * request to categoryId when one is given, applies paging, and starts it with the sync's listener
 * as receiver. It returns silently when the client has been collected.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.utils.Log;

public final class CategoryRootRequestTask implements Runnable {
    public CategoryRequestAttrs attrs;
    public String  categoryId;
    public String rootCategoryId;
    public AdvancedCategorySync sync;

    @Override
    public void run() {
        Log.d("O", "Forming RequestCategory for getCategoriesWithRootCategory().");
        final AdvancedCategorySync sync = this.sync;
        final MetadataClient controller = sync.controllerRef.get();
        if (null == controller) {
            return;
        }

        final RequestCategory request = controller.requestCategory(rootCategoryId, categoryId, sync.listener);
        request.setFrequentFlierTier(controller.frequentFlierTier);

        // A null or empty categoryId leaves rootCategory as the client set it.
        if (categoryId != null && !categoryId.isEmpty()) {
            CategoryRequestFilter filter = request.getFilter();
            filter.rootCategory = categoryId;
        }

        if (attrs != null && attrs.getPagingOption()!=null) {
            request.getFilter().setPagingOption(attrs.getPagingOption());
        }

        // Marked connected before registering and executing, so the listener accepts the first
        // reply.
        sync.connected = true;

        controller.queuedMessages.add(sync);
        request.executeAsync();
    }
}
