/*
 * Runnable that forwards a fixed conflict list to the controller's sync listener when it runs. The
 * listener is read at run time, not at construction. If no listener is set by then, nothing is
 * sent.
 */
package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches a conflict notification.
 *
 *
 */
public final class ConflictNotifier implements Runnable {

    public final BookmarkSyncManager controller;

    public final List conflicts;

    public ConflictNotifier(final BookmarkSyncManager controller,final ArrayList conflicts) {
        this.controller = controller;
        this.conflicts = conflicts;
    }

    @Override
    public final void run() {

        Sync.SyncListener listener = controller.syncListener;
        if (listener != null) {
            listener.onConflict(conflicts);
        }

    }

}
