package aero.panasonic.inflight.services.contentdiscovery;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Reply listener of one content discovery request: it packs the answer or the error with the
 * service's getResponseBundle for the client registered under refId.
 * IContentDiscoveryCallback declares no method to receive it, so the packed reply is logged.
 */
public final class ContentDiscoveryReplyListener implements JsonRequestListener {
    public int refId;
    public RequestType action;
    public String requestId;
    public ContentDiscoveryService service;

    @Override
    public void onDataReceived(Bundle args, JSONObject data) {
        deliver(service.getResponseBundle(0, action, requestId, data.toString()));
    }

    @Override
    public void onError(int errorCode) {
        deliver(service.getResponseBundle(errorCode, action, requestId, null));
    }

    private void deliver(Bundle response) {
        if (service.callbacks.get(refId) != null) {
            Log.v(ContentDiscoveryService.TAG, "Response for " + refId + ": " + response);
        }
    }
}
