/*
 * Sync for a media metadata list request that creates its own listener and links it back to this
 * sync. Responses and errors therefore reach this sync's deliver methods.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

public final class MediaMetadataListSync extends MediaSync {
    public final MediaMetadataListListener listener;

    public MediaMetadataListSync(MetadataClient metadataClient, Handler handler) {
        super(metadataClient, handler);
        MediaMetadataListListener mediaMetadataListListener = new MediaMetadataListListener();
        mediaMetadataListListener.sync = this;
        this.listener = mediaMetadataListListener;
    }
}
