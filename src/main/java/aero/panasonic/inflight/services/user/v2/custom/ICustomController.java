/*
 * Package-private contract for the store behind Custom: sync setup, conflict listing and
 * resolution, and custom settings kept as JSONObject values under string keys, with a remote
 * lookup per key.
 */
package aero.panasonic.inflight.services.user.v2.custom;

import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.List;

import org.json.JSONObject;

interface ICustomController {

    void setConflictStrategy(ConflictStrategy conflictStrategy);

    void setSyncListener(final Sync.SyncListener pSyncListener);

    void synchronize();

    List<CustomConflictItem> getConflicts();

    /**
     * Takes only a resolution and names no conflict item, unlike IInfoController.resolveConflict.
     */
    void resolveConflict(ConflictResolution conflictResolution);

    void addCustomSetting(String key, JSONObject newValue);

    JSONObject getCustomSetting(String key);

    JSONObject getCustomSetting();

    void removeCustomSetting(String key);

    JSONObject getRemoteCustom(String key);
}
