package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

/**
 *  This class notifies the metadata client listener of the results of an AdvancedMetadata
 *  media search by Field request.
 */
public final class AdvanceMediaSearchByFieldNotifier implements Runnable
{
    /**
     * Set by the creator before run() is posted; run() reads request.mClientListener, so request
     * must not be null.
     */
    public JSONObject response;
    public RequestMediaSearchByField request;

    public void run()
    {
        MetadataV1.Listener listener = request.mClientListener;
        // Skipped when the client gave no listener; otherwise that listener must implement
        // AdvanceMediaSearchByFieldResponseListener for the cast.
        if (listener != null)
        {
            ((MetadataV1.AdvanceMediaSearchByFieldResponseListener)listener)
                .onAdvanceMediaSearchByFieldResponseReceived(response);
        }
    }
}
