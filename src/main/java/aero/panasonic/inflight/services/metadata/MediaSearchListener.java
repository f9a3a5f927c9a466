/*
 * Callback for text search requests that logs and forwards the JSON result or the error to its
 * MediaSearchTask. The sync field has to be set before a callback arrives.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

public final class MediaSearchListener implements MetadataV1.MediaSearchResponseListener {
    public MediaSearchTask sync;

    @Override
    public void onMediaSearchResponseReceived(JSONObject jSONObject) {
        Log.v("S", "MediaSearchSync, onMediaSearchResponseReceived.");
        this.sync.deliverResponse(jSONObject);
    }

    @Override
    public void onMetadataError(MetadataV1.Error error) {
        Log.e("S", "MediaSearchSync, onMetadataError");
        this.sync.deliverError(error);
    }
}
