package aero.panasonic.inflight.services.metadata.v2;

/**
 * Delivers a paged text search result to an advanced listener.
 *
 */
public final class SearchByTextAdvancedNotifier implements Runnable {
    public RequestMediaSearchByText request;
    public Metadata.OnAdvancedMediaItemListReceivedListener listener;
    public MediaItemsResponse response;

    /**
     * The listener is the one captured when posted, not reread from the request. Null means no
     * delivery.
     */
    @Override
    public void run() {
        if (listener != null) {
            listener.onAdvancedMediaItemListReceived(response, request);
        }
    }
}
