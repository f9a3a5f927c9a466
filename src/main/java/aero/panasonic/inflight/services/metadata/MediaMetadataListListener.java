/*
 * Receives the result of a media metadata list request and passes the JSON or the error on to its
 * sync. The sync field must be set before the request runs, or either callback throws
 * NullPointerException.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

public final class MediaMetadataListListener implements MetadataV1.MediaMetadataListResponseListener {
    public MediaMetadataListSync sync;

    @Override
    public void onMediaMetadataListReceived(JSONObject jSONObject) {
        Log.v("S", "MediaMetadataSync, onMediaAggregateReceived.");
        this.sync.deliverResponse(jSONObject);
    }

    @Override
    public void onMetadataError(MetadataV1.Error error) {
        Log.e("S", "MediaMetadataSync, onMetadataError");
        this.sync.deliverError(error);
    }
}
