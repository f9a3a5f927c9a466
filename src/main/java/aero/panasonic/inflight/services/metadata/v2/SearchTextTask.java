/*
 * Runnable that asks the client to build an advanced text search request from searchAttrs and
 * fields. It sets the frequent flier tier, registers the sync as pending and starts the request.
 * If the client has been collected, the run ends with nothing queued.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.AdvancedTextSearchAttrs;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class SearchTextTask implements Runnable {
    public AdvancedTextSearchAttrs searchAttrs;
    public MediaResponseSync sync;
    public Set<String> fields;

    @Override
    public void run() {
        Log.d("O", "advancedMediaSearchByText");
        MediaResponseSync responseSync = sync;

        final MetadataClient controller = responseSync.controllerRef.get();
        if (null == controller) {
            return;
        }
        RequestMediaSearchByText request = controller.searchMediaAdvanced(searchAttrs, fields, responseSync.listener);
        // Set before execution, so the listener accepts the first reply.
        responseSync.connected = true;
        request.setFrequentFlierTier(controller.frequentFlierTier);

        controller.queuedMessages.add(sync);

        request.executeAsync();
    }
}
