/*
 * Runnable that delivers a stored error to the listener of the stored request, or only logs the
 * error when that request has no listener.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.utils.Log;

public final class ErrorNotifier implements Runnable {

    public RequestBase request;

    public ExtvMetadataV1.Error error;

    @Override
    public final void run() {
        ExtvMetadataV1.Error error = this.error;
        ExtvMetadataV1.Listener listener = this.request.listener;
        if (listener != null) {
            listener.onExtvMetadataError(error);
        } else {
            Log.e("RequestBase", "error received, but the listener is null. error: "
                            + error.toString());
        }

    }
}
