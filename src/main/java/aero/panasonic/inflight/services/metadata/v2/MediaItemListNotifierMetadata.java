package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

/**
 * Delivers the media item list of a {@link RequestMediaMetadataList} to its listener.
 *
 */
public final class MediaItemListNotifierMetadata implements Runnable {
    public RequestMediaMetadataList request;
    public ArrayList<MediaItem> items;

    /**
     * The listener is read from the request when this runs. A null listener skips delivery, and
     * the cast expects an OnMediaItemListReceivedListener.
     */
    @Override
    public void run() {
        RequestMediaMetadataList request = this.request;
        if (request.getClientListener() != null) {
            Metadata.OnMediaItemListReceivedListener listener = (Metadata
                    .OnMediaItemListReceivedListener) request
                    .getClientListener();
            listener.onMediaItemListReceived(items, request);
        }
    }
}
