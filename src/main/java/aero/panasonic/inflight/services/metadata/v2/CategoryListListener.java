/*
 * Feeds the outcome of an asynchronous category request into a CategorySync so that a blocked
 * getResult can return: the list on success, or CLOSED_MARKER with the error recorded on failure.
 * Only the first callback that arrives while the sync is connected is queued. Clearing connected
 * before the add keeps the one-slot queue from ever getting a second item.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

public final class CategoryListListener implements Metadata.OnCategoryListReceivedListener {

    public CategorySync sync;

    @Override
    public final void onCategoryListReceived(List result, Request request) {
        Log.d("O", "MetadataCategorySync, onCategoryListReceived.");

        // A result clears any earlier error and, like an error, is queued only while connected.
        if (this.sync.connected) {
            this.sync.connected = false;
            this.sync.error = null;
            this.sync.resultQueue.add(result);
        }
    }

    @Override
    public final void onMetadataError(Metadata.Error error) {
        Log.d("O", "MetadataCategorySync, onMetadataError");
        
        final CategorySync local_sync = this.sync;
        if (local_sync.connected) {
            local_sync.connected = false;
            local_sync.error = error;
            local_sync.resultQueue.add(CategorySync.CLOSED_MARKER);
        }
    }

}
