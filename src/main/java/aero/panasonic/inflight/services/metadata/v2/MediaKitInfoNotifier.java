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
     * A missing listener simply skips delivery.
     */
    @Override
    public void run() {
        RequestMediaKitInfo request = this.request;
        Metadata.OnMediaKitInfoReceivedListener listener = request
                .getClientListener();
        if (listener != null) {
            listener.onMediaKitInfoReceived(info, request);
        }
    }
}
