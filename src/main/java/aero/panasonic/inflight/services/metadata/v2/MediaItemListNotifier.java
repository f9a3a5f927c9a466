package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

/**
 * Delivers the media item list of a {@link RequestCategoryMedia} to its listener.
 *
 */
public final class MediaItemListNotifier implements Runnable {
    public RequestCategoryMedia request;
    public ArrayList<MediaItem> items;

    /**
     * The listener is read from the request when this runs. A null listener skips delivery.
     */
    @Override
    public void run() {
        RequestCategoryMedia request = this.request;
        if (request.getClientListener() != null) {
            Metadata.OnMediaItemListReceivedListener listener = request
                    .getClientListener();
            listener.onMediaItemListReceived(items, request);
        }
    }
}
