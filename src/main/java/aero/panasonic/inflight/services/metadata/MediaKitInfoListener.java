/*
 * Receives a media-kit-info reply or error for a blocking sync and hands the outcome over through
 * the sync's response queue.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

public final class MediaKitInfoListener implements MetadataV1.OnMediaKitInfoReceivedListener {

    public BlockingMetadataSync sync;

    @Override
    public void onMediaKitInfoReceived(JSONObject mediaMeta) {
        Log.d("S", "MediaMetadataSync, onMediaAggregateReceived.");

        // A late response, after an error or disconnect filled the one-slot queue, is dropped.
        if (!sync.pending) {
            return;
        }
        sync.pending = false;
        sync.error = null;

        sync.responseQueue.add(mediaMeta);
    }

    @Override
    public void onMetadataError(MetadataV1.Error error) {
        Log.d("S", "MediaMetadataSync, onMetadataError");

        // Only a pending sync records the error; the empty response placed on the queue marks that
        // no data arrived.
        if (sync.pending) {
            sync.pending = false;
            sync.error = error;
            sync.responseQueue.add(BlockingMetadataSync.EMPTY_RESPONSE);
        }
    }

}
