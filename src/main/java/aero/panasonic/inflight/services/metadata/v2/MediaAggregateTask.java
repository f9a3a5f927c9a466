/*
 * Runnable that builds a media aggregate request for a category and a field set through the
 * client, and applies paging if given. It then marks the sync connected, registers it as pending
 * and starts the request. If the client has been collected, the run ends with nothing queued.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaItemRequestAttrs;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Set;

public final class MediaAggregateTask implements Runnable {
    public MediaResponseSync sync;
    public String categoryId;
    public Set<String> fields;
    public MediaItemRequestAttrs attrs;

    @Override
    public void run() {
        Log.d("O", "MediaAggregateSync");
        MediaResponseSync responseSync = sync;

        final MetadataClient controller = responseSync.controllerRef.get();
        if (null == controller) {
            return;
        }
        RequestMediaAggregate mediaAggregate = controller.requestMediaAggregate(categoryId, fields, responseSync.listener);

        if (attrs!=null && attrs.getPagingOption()!=null)
            mediaAggregate.getFilter().setPagingOption(attrs.getPagingOption());

       // Set before execution, so the listener accepts the first reply.
       responseSync.connected = true;

        controller.queuedMessages.add(sync);

        mediaAggregate.executeAsync();
    }
}
