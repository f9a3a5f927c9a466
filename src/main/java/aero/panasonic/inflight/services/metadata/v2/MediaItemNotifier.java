package aero.panasonic.inflight.services.metadata.v2;

/**
 * Delivers the media item of a {@link RequestMediaMetadata} to its listener.
 *
 */
public final class MediaItemNotifier implements Runnable {
    public RequestMediaMetadata request;
    public MediaItem item;

    /**
     * The listener is read from the request at run time. If it is null, the item is dropped
     * without an error.
     */
    @Override
    public void run() {
        RequestMediaMetadata request = this.request;
        if (request.getClientListener() != null) {
            Metadata.OnMediaItemReceivedListener listener = request
                    .getClientListener();
            listener.onMediaItemReceived(this.item, request);
        }
    }
}
