package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaKitInfo;

/**
 * Delivers the media kit info of a {@link RequestMediaKitInfo} to its listener.
 *
 */
public final class MediaKitInfoNotifier implements Runnable {
    public RequestMediaKitInfo request;
    public MediaKitInfo info;

    /**
     * The cast comes before the null check. Casting null does not throw, so a missing listener
     * simply skips delivery.
     */
    @Override
    public void run() {
        RequestMediaKitInfo request = this.request;
        Metadata.OnMediaKitInfoReceivedListener listener = (Metadata
                .OnMediaKitInfoReceivedListener) request
                .getClientListener();
        if (listener != null) {
            listener.onMediaKitInfoReceived(info, request);
        }
    }
}
