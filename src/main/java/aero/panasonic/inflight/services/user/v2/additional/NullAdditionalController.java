/*
 * Stands in as an additional-data controller that does nothing: each mutator and sync method has
 * an empty body, and each getter returns null. Calls made through it succeed with no effect, so
 * callers must treat null from any getter as "no data".
 */
package aero.panasonic.inflight.services.user.v2.additional;

import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.Map;

public final class NullAdditionalController implements IAdditionalController {

    @Override
    public final void addAdditonal(String s, String s1) {
    }

    @Override
    public final String getAdditional(String s) {
        return null;
    }

    @Override
    public final Map getAdditional() {
        // Returns null rather than an empty map, so a caller that iterates the result must check
        // for null first.
        return null;
    }

    @Override
    public final Map getRemoteAdditional(String s) {
        return null;
    }

    @Override
    public final void removeAdditonal(String s) {
    }

    @Override
    public final void resolveConflict(ConflictResolution conflictresolution) {
    }

    @Override
    public final void setConflictStrategy(ConflictStrategy conflictstrategy) {
    }

    @Override
    public final void setSyncListener(Sync.SyncListener synclistener) {
    }

    @Override
    public final void synchronize() {
    }
}
