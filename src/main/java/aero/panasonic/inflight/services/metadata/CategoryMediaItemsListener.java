package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

/**
 *  This class listens for the response sent back from the getCategoryMediaItems request and then
 *  notifies the Sync class that the request was a success or a failure.
 */
public final class CategoryMediaItemsListener implements MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener
{
    public CategoryMediaItemsSync sync;

    //Notifies the Sync class with the JSON response once the getCategoryMediaItems request is succesful.
    @Override
    public void onCategoryMediaItemsResponseReceived(JSONObject response)
    {
        Log.v("S", "MediaMetadataSync, onMediaAggregateReceived.");
        // The sync clears pending and error, then puts the response in its one-slot queue, which
        // wakes the caller blocked in takeResponse.
        sync.deliverResponse(response);
    }

    //Notifies the Sync class that the getCategoryMediaItems request has failed.
    @Override
    public void onMetadataError(MetadataV1.Error error)
    {
        Log.e("S", "MediaMetadataSync, onMetadataError");
        // The sync acts only while still pending, so an error that follows a response is dropped.
        sync.deliverError(error);
    }
}
