/*
 * Receives the outcome of a category request and passes it to the AdvancedCategorySync held in
 * sync, which must be set before any callback runs. Each callback that acts first checks
 * sync.connected and clears it. As a result, only the first reply or error of a request reaches
 * the queue, and later ones are dropped.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

/**
 * Listener hooked up to a {@link RequestCategory}.
 */
public final class AdvancedCategoryListListener
        implements Metadata.OnAdvancedCategoryListReceivedListener {
    public AdvancedCategorySync sync;

    @Override
    public void onCategoryListReceived(AdvancedCategoryResponse response,
                                       Request origin) {
        Log.d("O", "AdvancedCategoryResponse, onCategoryListReceived.");
        if (sync.connected) {
            sync.connected = false;
            sync.error = null;
            sync.responseQueue.add(response);
        }
    }

    /**
     * This plain list form is only logged. It never reaches the queue, so a thread waiting on the
     * sync gets nothing from it.
     */
    @Override
    public void onCategoryListReceived(List<Category> response,
                                       Request origin) {
        Log.d("O", "AdvancedCategoryResponse, onCategoryListReceived.");
    }

    @Override
    public void onMetadataError(Metadata.Error error) {
        Log.d("O", "MetadataCategorySync, onMetadataError");
        if (sync.connected) {
            sync.connected = false;
            sync.error = error;
            // add an empty response to the queue to indicate error
            sync.responseQueue.add(AdvancedCategorySync.emptyResponse);
        }
    }
}
