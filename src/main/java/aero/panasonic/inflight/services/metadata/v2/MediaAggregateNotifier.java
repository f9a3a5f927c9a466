package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

/**
 * Delivers the media item list of a {@link RequestMediaAggregate} to its listener.
 *
 */

public final class MediaAggregateNotifier implements Runnable {
    public RequestMediaAggregate request;
    public ArrayList<MediaItem> items;

    /**
     * The listener is read from the request when this runs. A null listener skips delivery.
     */
    @Override
    public void run() {
        RequestMediaAggregate request = this.request;
        if (request.getClientListener() != null) {
            Metadata.OnMediaItemListReceivedListener listener = request
                    .getClientListener();
            listener.onMediaItemListReceived(items, request);
        }
    }
}
