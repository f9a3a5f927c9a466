package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;

/**
 * Delivers a text search result without paging info to its listener.
 *
 */
public final class SearchByTextNotifier implements Runnable {
    public RequestMediaSearchByText request;
    public Metadata.OnMediaItemListReceivedListener listener;
    public ArrayList<MediaItem> items;

    /**
     * The listener is the one captured when posted, not reread from the request. Null means no
     * delivery.
     */
    @Override
    public void run() {
        if (this.listener != null) {
            listener.onMediaItemListReceived(this.items, this.request);
        }
    }
}
