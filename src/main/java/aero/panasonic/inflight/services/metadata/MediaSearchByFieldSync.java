/*
 * Sync for a search-by-field request that creates its listener and links it back to itself, so the
 * listener's callbacks land in this sync.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

public final class MediaSearchByFieldSync extends MediaSync {
    public final MediaSearchByFieldListener listener;

    public MediaSearchByFieldSync(MetadataClient metadataClient, Handler handler) {
        super(metadataClient, handler);
        MediaSearchByFieldListener mediaSearchByFieldListener = new MediaSearchByFieldListener();
        mediaSearchByFieldListener.sync = this;
        this.listener = mediaSearchByFieldListener;
    }
}
