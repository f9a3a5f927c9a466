package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

/**
 *  This class dispatches a json object response for a media search by field request.
 */
public final class MediaSearchByFieldResponseDispatcher implements Runnable
{
    public JSONObject response;
    public RequestMediaSearchByField request;

    public void run()
    {
        MetadataV1.Listener listener = request.mClientListener;
        // Skipped when the client gave no listener; otherwise that listener must implement
        // MediaSearchByFieldResponseListener for the cast.
        if (listener != null)
        {
            ((MetadataV1.MediaSearchByFieldResponseListener)listener).
            onMediaSearchByFieldResponseReceived(response);
        }
    }
}
