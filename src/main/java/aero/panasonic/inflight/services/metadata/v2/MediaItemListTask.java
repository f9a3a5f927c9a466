/*
 * Runnable that builds a media metadata list request for the given media ids. It attaches the
 * client's flight identifier attributes and optional paging, registers the sync as pending, and
 * then starts the request.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaItemRequestAttrs;

import java.util.List;

public final class MediaItemListTask implements Runnable {
    public MediaResponseSync sync;
    public List<String> mediaItemIds;
    public MediaItemRequestAttrs attrs;

    @Override
    public void run() {
        MediaResponseSync sync = this.sync;
        MetadataClient controller = sync.controllerRef.get();
        if (controller == null) {
            // Unlike the other tasks, a collected client is reported as an internal error.
            // connected is set first so the listener accepts the error and a waiting thread is
            // woken.
            sync.connected = true;
            sync.listener.onMetadataError(Metadata.Error.ERROR_INTERNAL_ERROR);
            return;
        }
        RequestMediaMetadataList request =new RequestMediaMetadataList(controller, sync.listener);
        MediaItemListFilter filterAgg = request.getFilter();
        filterAgg.mediaUriList = mediaItemIds;
        request.getFilter().setFlightIdentifierAttris(controller.flightIdentifierAttrs);

        if (attrs!=null && attrs.getPagingOption()!=null) {
            request.getFilter().setPagingOption(attrs.getPagingOption());
        }

        sync.connected = true;
        if (controller!=null) {
            controller.queuedMessages.add(sync);
        }
        request.executeAsync();
    }
}
