/*
 * Passes an error to the request's listener when run. Request.onMetadataError posts it to the
 * request's handler, and a null listener drops it.
 */
package aero.panasonic.inflight.services.metadata.v2;

public final class MetadataErrorTask implements Runnable {
    public Request request;
    public Metadata.Error error;

    @Override
    public final void run() {
        Metadata.Listener listener = request.clientListener;
        if (listener != null) {
            listener.onMetadataError(error);
        }
    }
}
