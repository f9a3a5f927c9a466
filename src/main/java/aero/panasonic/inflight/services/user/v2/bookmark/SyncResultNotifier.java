package aero.panasonic.inflight.services.user.v2.bookmark;

import aero.panasonic.inflight.services.user.v2.SyncError;
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Date;

/**
 * Notifies the controller's sync listener of a synchronization result.
 *
 */
public final class SyncResultNotifier implements
    Runnable {

    public SyncClientResult result;

    public BookmarkSyncManager controller;

    /**
     * Both fields must be set before run(). They are read only when run() is called, not when they
     * are assigned.
     */
    @Override
    public final void run() {
        // Any exception raised while notifying is logged and not propagated. This includes a null
        // result, a null controller or listener, and anything the listener throws.
        try {
            switch (result) {
            // Success reports the time of notification, not the time the sync finished.
            case SYNC_CLIENT_SUCCESS:
                controller.syncListener.onSyncFinished(new Date());
                break;
            case SYNC_CLIENT_ERROR_CONFLICTS:
                // A conflict result goes to onConflict with the controller's current conflictItems
                // rather than to onSyncFailed.
                controller.syncListener.onConflict(controller.conflictItems);
                break;
            // Database and internal errors both reach the listener as INTERNAL_ERROR.
            case SYNC_CLIENT_ERROR_DB_ERROR:
            case SYNC_CLIENT_ERROR_INTERNAL_ERROR:
                controller.syncListener.onSyncFailed(SyncError.INTERNAL_ERROR);
                break;
            case SYNC_CLIENT_ERROR_CONFLICT_RES_NEEDED:
                controller.syncListener.onSyncFailed(SyncError.CONFLICT_RESOLUTION_NEEDED);
                break;
            case SYNC_CLIENT_ERROR_BAD_PARAMS:
                controller.syncListener.onSyncFailed(SyncError.BAD_REQUEST);
                break;
            case SYNC_CLIENT_ERROR_CONFLICT_NOT_FOUND:
                controller.syncListener.onSyncFailed(SyncError.CONFLICT_NOT_FOUND);
                break;
            case SYNC_CLIENT_ERROR_KEY_NOT_FOUND:
                // A missing key is also reported as INTERNAL_ERROR, so the listener cannot tell it
                // apart from a database error.
                controller.syncListener.onSyncFailed(SyncError.INTERNAL_ERROR);
                break;
            case SYNC_CLIENT_ERROR_SYNC_ERROR:
                controller.syncListener.onSyncFailed(SyncError.ERROR_SYNC_ERROR);
                break;
            case SYNC_CLIENT_ERROR_SYNC_IN_PROGRESS:
                controller.syncListener.onSyncFailed(SyncError.ERROR_SYNC_IN_PROGRESS);
                break;

            // SYNC_CLIENT_RESULT values not listed above fall through here without any listener
            // call.
            default: // do not notify anything here
                break;
            }
        } catch (Exception e) {
            Log.e("h", "error while notifying: " + e.getMessage());
            Log.exception(e);
        }
    }

}
