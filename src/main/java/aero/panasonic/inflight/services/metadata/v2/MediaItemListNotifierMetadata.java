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
     * The listener is read from the request when this runs. A null listener skips delivery.
     */
    @Override
    public void run() {
        RequestMediaMetadataList request = this.request;
        if (request.getClientListener() != null) {
            Metadata.OnMediaItemListReceivedListener listener = request
                    .getClientListener();
            listener.onMediaItemListReceived(items, request);
        }
    }
}
