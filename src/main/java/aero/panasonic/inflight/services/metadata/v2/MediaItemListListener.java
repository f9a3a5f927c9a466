/*
 * Delivers the outcome of a media item request to the MediaResponseSync in sync, which must be set
 * first. A reply or error is queued only while sync.connected is true, and the flag is then
 * cleared so that one request yields one queued item. On error, the error code is stored and the
 * shared EMPTY_RESPONSE is queued.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.List;

public final class MediaItemListListener
        implements Metadata.OnAdvancedMediaItemListReceivedListener {

    /** Pointer back to synchronizer that receives the response and errors. */
    public MediaResponseSync sync;

    @Override
    public void onAdvancedMediaItemListReceived(MediaItemsResponse response,
                                                Request origin) {
        Log.d("O", "MediaItemListSync, onAdvancedMediaItemListReceived.");
        if (sync.connected) {
            sync.connected = false;
            sync.error = null;
            sync.responses.add(response);
        }
    }

    /**
     * This plain list form is only logged and never queued.
     */
    @Override
    public void onMediaItemListReceived(List<MediaItem> response,
                                        Request origin) {
        Log.d("O", "MediaItemListSync, onAdvancedMediaItemListReceived.");
    }

    @Override
    public void onMetadataError(Metadata.Error error) {
        Log.d("O", "CategoryMediaSync, onMetadataError");
        if (sync.connected) {
            sync.connected = false;
            sync.error = error;
            // add an empty response to the queue to indicate error
            sync.responses.add(MediaResponseSync.EMPTY_RESPONSE);
        }
    }
}
