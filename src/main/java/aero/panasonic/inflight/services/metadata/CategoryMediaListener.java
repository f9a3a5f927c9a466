package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONArray;

public final class CategoryMediaListener implements MetadataV1.CategoryMediaResponseListener {

    public CategoryMediaSync syncer;

    @Override
    public void onCategoryMediaReceived(JSONArray categoryMediaArray) {
        Log.v("S", "CategoryMediaSync, onCategoryReceived.");

        // A successful reply while pending clears the pending flag and any earlier error before the
        // array is stored for the syncer; a late one, after an error or disconnect filled the
        // one-slot queue, is dropped.
        if (!syncer.pending) {
            return;
        }
        syncer.pending = false;
        syncer.error = null;
        syncer.results.add(categoryMediaArray);
    }

    @Override
    public void onMetadataError(MetadataV1.Error error) {
        Log.e("S", "CategoryMediaSync, onMetadataError");
        syncer.onError(error);
    }
}
