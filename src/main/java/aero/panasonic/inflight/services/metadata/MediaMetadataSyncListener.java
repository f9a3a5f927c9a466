package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

/**
 *  This class listens for the response sent back from the getMediaMetadata request and then
 *  notifies the Sync class that the request was a success or a failure.
 */
public final class MediaMetadataSyncListener implements MetadataV1.MediaMetadataResponseListener
{
    public MediaMetadataSync sync;

    //Notifies the Sync class with the JSON response once the getMediaMetadata request is succesful.
    @Override
    public void onMediaMetadataReceived(JSONObject response)
    {
        Log.v("S", "MediaMetadataSync, onMediaAggregateReceived.");
        // Clears pending and error, then puts the response in the sync's one-slot queue, which
        // wakes takeResponse.
        sync.deliverResponse(response);
    }

    //Notifies the Sync class that the getMediaMetadata request has failed.
    @Override
    public void onMetadataError(MetadataV1.Error error)
    {
        Log.e("S", "MediaMetadataSync, onMetadataError");
        // Takes effect only while the sync is pending; a late error after a response is dropped.
        sync.deliverError(error);
    }
}
