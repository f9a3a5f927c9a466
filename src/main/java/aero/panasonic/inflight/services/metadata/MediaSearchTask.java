package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

/**
 * Media search task that owns the listener receiving its search results
 */
public final class MediaSearchTask extends MediaSync {

    /**
     * The listener keeps a back-reference to this task in its sync field.
     */
    public final MediaSearchListener callback;

    public MediaSearchTask(MetadataClient controller, Handler handler) {
        super(controller, handler);
        this.callback = new MediaSearchListener();
        this.callback.sync = this;
    }
}
