package listener;

import aero.panasonic.inflight.services.optimizedmetadata.MetadataService;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Relays the result of one metadata request to the client callback registered under role; the JSON
 * goes under "data_response", where the client's request reads it.
 */
public final class MetadataReceivedListener implements MetadataBaseRequest.MetadataReceivedListener {
    public MetadataService service;
    public int role;

    @Override
    public void onMetadataReceived(String id, JSONObject metadata) {
        Bundle bundle = new Bundle();
        bundle.putString("data_response", metadata.toString());
        service.remoteCallbackList.sendResponse(role, id, bundle);
    }

    @Override
    public void onError(String errorId, int error) {
        service.remoteCallbackList.sendError(role, errorId, error);
    }

    /**
     * An error that names no request reaches the client with a null request id.
     */
    @Override
    public void onError(int errorCode) {
        onError(null, errorCode);
    }
}
