/*
 * Pairs a blocking array sync with its own category-media listener, which writes replies and
 * errors back into this syncer.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

public final class CategoryMediaSync extends BlockingMetadataArraySync {

    public final CategoryMediaListener listener;

    public CategoryMediaSync(MetadataClient controller, Handler handler) {
        super(controller, handler);

        listener = new CategoryMediaListener();
        listener.syncer = this;
    }

}
