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
     * The listener is read from the request when this runs. A null listener skips delivery, and
     * the cast expects an OnMediaItemListReceivedListener.
     */
    @Override
    public void run() {
        RequestMediaAggregate request = this.request;
        if (request.getClientListener() != null) {
            Metadata.OnMediaItemListReceivedListener listener = (Metadata
                    .OnMediaItemListReceivedListener) request
                    .getClientListener();
            listener.onMediaItemListReceived(items, request);
        }
    }
}
