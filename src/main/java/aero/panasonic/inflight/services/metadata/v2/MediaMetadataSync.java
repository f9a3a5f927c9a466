/*
 * Pairs a one-slot items queue with the MediaItemReceiver it creates and links back to itself, so
 * a waiting thread gets exactly the first item, failure sentinel or disconnect sentinel per sent
 * request.
 */
package aero.panasonic.inflight.services.metadata.v2;

import android.os.Handler;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public final class MediaMetadataSync extends MetadataSync {
    public static final MediaItem EMPTY_ITEM = new MediaItem(new JSONObject(), "");
    public final ArrayBlockingQueue<MediaItem> items;
    public final MediaItemReceiver listener;

    public MediaMetadataSync(MetadataClient controller, Handler handler) {
        super(controller, handler);
        items = new ArrayBlockingQueue<>(1);
        this.listener = new MediaItemReceiver();
        this.listener.sync = this;
    }

    @Override
    public final void onServiceDisconnected() {
        Metadata.Error serviceDisconnectedError = Metadata.Error.ERROR_INTERNAL_ERROR;
        // Only a request still marked connected gets ERROR_INTERNAL_ERROR and EMPTY_ITEM; one that
        // was already answered is left alone.
        if (this.connected) {
            this.connected = false;
            this.error = serviceDisconnectedError;

            items.add(EMPTY_ITEM);
        }
    }
}
