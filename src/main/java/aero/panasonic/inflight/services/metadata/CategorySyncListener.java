package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONArray;

/**
 * This class listens for the result of a request for getting the metadata Category object and notifies
 * the sync class on whether or not it was a success or a failure so that it can process the results
 * in a blocking manner.
 */
public final class CategorySyncListener implements MetadataV1.CategoryResponseListener
{
    public CategorySync sync;

    @Override
    public void onCategoryReceived(JSONArray response)
    {
        Log.v("S", "MetadataCategorySync, onCategoryReceived.");
        CategorySync sync = this.sync;
        // On success while pending, pending and any earlier error are cleared, then the array is
        // appended; a late response, after an error or disconnect filled the one-slot queue, is
        // dropped.
        if (!sync.pending)
        {
            return;
        }
        sync.pending = false;
        sync.error = null;
        sync.results.add(response);
    }

    @Override
    public void onMetadataError(MetadataV1.Error error)
    {
        Log.e("S", "MetadataCategorySync, onMetadataError");
        // Failure handling is left to the sync's onError.
        sync.onError(error);
    }
}
