/*
 * Runnable that builds a flat category request for one category id, with the answer going to the
 * sync's listener. If the client has been collected, it returns without queueing anything, so a
 * thread in awaitResponse() is not woken by this run.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.utils.Log;

public final class CategoryMediaItemsTask implements Runnable {
    public AdvancedCategorySync sync;
    public String categoryId;
    public CategoryRequestAttrs attrs;

    @Override
    public void run() {
        Log.d("O", "Forming RequestCategory for getCategoryMediaItemsResponses().");
        AdvancedCategorySync sync = this.sync;
        MetadataClient controller = sync.controllerRef.get();
        if (null == controller) {
            return;
        }

        RequestCategory req = new RequestCategory(controller, sync.listener);
        // The flat structure is requested only when configureRequest() succeeds.
        if (!controller.configureRequest(req, categoryId, null)) {
            // connected must be true first; otherwise the listener ignores the error and the
            // waiting thread receives nothing.
            sync.connected = true;
            sync.listener.onMetadataError(Metadata.Error.ERROR_INTERNAL_ERROR);
            return;
        } else {
            req.getFilter().format = "flat";
        }
        if (attrs != null && attrs.getPagingOption()!=null) {
            req.getFilter().setPagingOption(attrs.getPagingOption());
        }

        req.setFrequentFlierTier(controller.frequentFlierTier);
        // Set before the sync is registered and the request started, so a reply that arrives at
        // once is still accepted by the listener.
        sync.connected = true;

        controller.queuedMessages.add(sync);

        req.executeAsync();
    }
}
