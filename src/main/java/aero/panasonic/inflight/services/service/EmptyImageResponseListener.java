package aero.panasonic.inflight.services.service;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Basically a "do nothing" response handler
 */
public final class EmptyImageResponseListener implements Response.Listener<Bitmap> {
    /**
     * Does not advance RequestQueueManager state, unlike the logging listeners.
     */
    @Override
    public final void onResponse(Bitmap response) {
    }
}
