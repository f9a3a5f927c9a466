/*
 * Pairs a blocking array sync with a media-aggregate listener whose sync field points back at this
 * object.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

public final class MediaAggregateSync extends BlockingMetadataArraySync {

    public final MediaAggregateListener listener;

    public MediaAggregateSync(MetadataClient controller, Handler handler) {
        super(controller, handler);

        listener = new MediaAggregateListener();
        listener.sync = this;
    }
}
