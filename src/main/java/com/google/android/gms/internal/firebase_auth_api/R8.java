package com.google.android.gms.internal.firebase_auth_api;

import aero.panasonic.inflight.services.contentdiscovery.ContentDiscoveryService;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Reply listener of one content discovery request (R8 merged it under this name): it packs the
 * answer or the error with the service's getResponseBundle for the client registered under d.
 * IContentDiscoveryCallback declares no method to receive it, so the packed reply is logged.
 */
public final class R8 implements JsonRequestListener {
    public int d;
    public RequestType e;
    public String f;
    public ContentDiscoveryService g;

    @Override
    public void onDataReceived(Bundle args, JSONObject data) {
        deliver(g.getResponseBundle(0, e, f, data.toString()));
    }

    @Override
    public void onError(int errorCode) {
        deliver(g.getResponseBundle(errorCode, e, f, null));
    }

    private void deliver(Bundle response) {
        if (g.callbacks.get(d) != null) {
            Log.v(ContentDiscoveryService.TAG, "Response for " + d + ": " + response);
        }
    }
}
