/*
 * Builds a media metadata list request from the given URIs and seat class on the sync's client and
 * sends it asynchronously. If the client has already been garbage collected, run returns before
 * marking the sync pending or queueing it, so nothing is sent.
 */
package aero.panasonic.inflight.services.metadata;

import java.util.List;

public final class MediaMetadataListRequestTask implements Runnable {
    public List mediaUris;
    public String seatClass;
    public MediaMetadataListSync sync;

    @Override
    public void run() {
        // The client may already be null here; the request object is built first and discarded if
        // so.
        RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList(this.sync.controllerRef.get(), this.sync.listener);
        requestMediaMetadataList.getFilter().setMediaUris(this.mediaUris);
        requestMediaMetadataList.getFilter().setSeatClass(this.seatClass);
        MetadataClient metadataClient = this.sync.controllerRef.get();
        if (metadataClient == null) {
            return;
        }
        requestMediaMetadataList.getFilter().setFlightIdentifierAttris(metadataClient.flightIdentifier);
        // pending is set before queueing and sending, so a disconnect seen in between still
        // reaches this sync.
        this.sync.pending = true;
        if (metadataClient != null) {
            // The sync is queued on the client before sending, so the client can reach it when a
            // disconnect happens.
            metadataClient.queue.add(this.sync);
        }
        requestMediaMetadataList.executeAsync();
    }
}
