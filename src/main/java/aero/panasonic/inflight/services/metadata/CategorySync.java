/*
 * Holds category results for a caller: the constructor creates a CategorySyncListener pointing
 * back at this object, so its callbacks fill the inherited results and error fields.
 */
package aero.panasonic.inflight.services.metadata;

import android.os.Handler;

/**
 *  This class prepares the CategorySyncListener to synchronize the CategorySync class.
 */
public final class CategorySync extends BlockingMetadataArraySync
{
    public final CategorySyncListener listener;

    public CategorySync(MetadataClient controller, Handler helperThreadHandler)
    {
        super(controller, helperThreadHandler);

        CategorySyncListener syncListener = new CategorySyncListener();
        syncListener.sync = this;
        listener = syncListener;
    }
}
