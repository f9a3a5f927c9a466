/*
 * Runs a category request for a CategorySync, built by the controller from categoryId and
 * rootCategory and tagged with the controller's frequent flier tier.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

public final class CategoryRequestRunner implements Runnable {

    public CategorySync sync;
    public String categoryId;
    public String rootCategory;

    @Override
    public final void run() {
        Log.d("O", "Forming RequestCategory for getCategoriesWithRootCategory().");

        final CategorySync local_sync = this.sync;
        final MetadataClient local_controller = local_sync.controllerRef.get();
        // With no controller left, returns without marking the sync connected or registering it,
        // so no callback or disconnect will feed its queue.
        if (local_controller == null) {
            return;
        }

        final RequestCategory request =
                local_controller
                        .requestCategory(categoryId, rootCategory, local_sync.listener);

        request.setFrequentFlierTier(local_controller.frequentFlierTier);
        local_sync.connected = true;
        local_controller.queuedMessages.add(local_sync);
        request.executeAsync();
    }
}
