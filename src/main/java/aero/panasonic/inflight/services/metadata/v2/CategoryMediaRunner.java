/*
 * Runs one flat-format category media request for a CategorySync. The request's callbacks go to
 * the sync's listener, and the sync is registered with the controller so that a disconnect can
 * release it.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

public final class CategoryMediaRunner implements Runnable {

    public CategorySync sync;
    public String categoryId;

    @Override
    public final void run() {
        Log.d("O", "Forming RequestCategory for getCategoryMediaItemsResponses().");

        final CategorySync local_sync = this.sync;
        final MetadataClient local_controller = local_sync.controllerRef.get();
        if (local_controller == null) {
            return;
        }

        RequestCategory request = new RequestCategory(local_controller, local_sync.listener);
        if (!local_controller.configureRequest(request, categoryId, null)) {
            // Marked connected first because the listener ignores errors otherwise; this way the
            // failure reaches resultQueue as CLOSED_MARKER with ERROR_INTERNAL_ERROR.
            local_sync.connected = true;
            local_sync.listener.onMetadataError(Metadata.Error.ERROR_INTERNAL_ERROR);
            return;
        } else {
            final CategoryRequestFilter filter = request.getFilter();
            // Set after configureRequest has filled the filter, so that call cannot
            // overwrite it.
            filter.format = "flat";
        }
        final RequestCategory flatRequest = request;
        flatRequest.setFrequentFlierTier(local_controller.frequentFlierTier);
        // Connected and registered before executeAsync, so a fast response or a disconnect finds
        // the sync ready.
        local_sync.connected = true;
        local_controller.queuedMessages.add(local_sync);
        flatRequest.executeAsync();
    }
}
