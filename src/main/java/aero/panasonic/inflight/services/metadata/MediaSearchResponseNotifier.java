package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

/**
 *  This class notifies the metadata client listener of the json object response for a media search 
 *  request.
 */
public final class MediaSearchResponseNotifier implements Runnable
{
    public JSONObject response;
    public RequestMediaSearchByText request;

    public void run()
    {
        MetadataV1.Listener listener = request.mClientListener;
        // Skipped when the client gave no listener; otherwise that listener must implement
        // MediaSearchResponseListener for the cast.
        if (listener != null)
        {
            ((MetadataV1.MediaSearchResponseListener)listener).onMediaSearchResponseReceived(response);
        }
    }
}
