package aero.panasonic.inflight.services.metadata.v2;

/**
 * Delivers a paged field search result to an advanced listener.
 *
 */
public final class SearchByFieldAdvancedNotifier implements Runnable {
    public RequestMediaSearchByField request;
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
