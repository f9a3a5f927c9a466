/*
 * Callback for a search-by-field request that logs and forwards the JSON response or the error to
 * its sync. The sync field must be assigned before a callback arrives.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

public final class MediaSearchByFieldListener implements MetadataV1.MediaSearchByFieldResponseListener {
    public MediaSearchByFieldSync sync;

    @Override
    public void onMediaSearchByFieldResponseReceived(JSONObject jSONObject) {
        Log.v("S", "MediaSearchByFieldSync, onMediaSearchByFieldResponseReceived.");
        this.sync.deliverResponse(jSONObject);
    }

    @Override
    public void onMetadataError(MetadataV1.Error error) {
        Log.e("S", "MediaSearchByFieldSync, onMetadataError");
        this.sync.deliverError(error);
    }
}
