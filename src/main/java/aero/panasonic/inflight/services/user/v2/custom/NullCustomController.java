/*
 * Implements ICustomController with no storage: each setter, sync call and resolveConflict does
 * nothing, and each getter returns null. Custom forwards every call to one of these, so settings
 * added through Custom are never read back and synchronize gives a listener nothing.
 */
package aero.panasonic.inflight.services.user.v2.custom;

import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.List;

import org.json.JSONObject;

public final class NullCustomController implements ICustomController{

    @Override
    public final void setConflictStrategy(ConflictStrategy conflictStrategy) {
        //NOP
    }
    @Override
    public final void setSyncListener(Sync.SyncListener pSyncListener) {
        //NOP
    }
    @Override
    public final void synchronize() {
        //NOP
    }
    @Override
    public final List<CustomConflictItem> getConflicts() {
        // Null rather than an empty list, so a caller looping over Custom.getConflicts() must
        // check for null first.
        return null;
    }
    @Override
    public final void resolveConflict(ConflictResolution conflictResolution) {
        //NOP
    }
    @Override
    public final void addCustomSetting(String key, JSONObject newValue) {
        //NOP
    }
    @Override
    public final JSONObject getCustomSetting(String key) {
        return null;
    }
    @Override
    public final JSONObject getCustomSetting() {
        return null;
    }
    @Override
    public final void removeCustomSetting(String key) {
        //NOP
    }
    @Override
    public final JSONObject getRemoteCustom(String key) {
        return null;
    }
}
