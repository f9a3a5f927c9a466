package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

/**
 * Delivers a paged text search result to a basic list listener.
 *
 */
public final class SearchByTextListNotifier implements Runnable {
    public RequestMediaSearchByText request;
    public Metadata.OnMediaItemListReceivedListener listener;
    public ArrayList<MediaItem> items;

    /**
     * The listener is the one captured when posted, not reread from the request. Null means no
     * delivery.
     */
    @Override
    public void run() {
        if (listener != null) {
            listener.onMediaItemListReceived(items, request);
        }
    }
}
