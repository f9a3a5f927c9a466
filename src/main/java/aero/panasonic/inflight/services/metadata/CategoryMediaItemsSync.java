package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

/**
 *  This class blocks on category media item requests and owns the CategoryMediaItemsListener
 *  that delivers their results.
 */
public final class CategoryMediaItemsSync extends MediaSync
{
    public final CategoryMediaItemsListener listener;

    public CategoryMediaItemsSync(MetadataClient controller, Handler helperThreadHandler)
    {
        super(controller, helperThreadHandler);

        // The listener points back at this sync, so its callbacks fill this sync's response queue;
        // each sync owns one listener.
        CategoryMediaItemsListener itemsListener = new CategoryMediaItemsListener();
        itemsListener.sync = this;
        listener = itemsListener;
    }
}
