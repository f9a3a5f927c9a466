/*
 * Public contract for an info store that holds one JSONObject per group name, alongside the same
 * sync setup as the custom controller. Group names are plain strings, and Info defines constants
 * for them, such as TRAVEL_INFO.
 */
package aero.panasonic.inflight.services.user.v2.info;

import aero.panasonic.inflight.services.user.v2.ConflictItem;
import aero.panasonic.inflight.services.user.v2.ConflictResolution;
import aero.panasonic.inflight.services.user.v2.ConflictStrategy;
import aero.panasonic.inflight.services.user.v2.Sync;

import java.util.Map;

import org.json.JSONObject;

/**
 * Info controller interface.
 */
public interface IInfoController {

    void setConflictStrategy(ConflictStrategy conflictStrategy);

    void setSyncListener(final Sync.SyncListener pSyncListener);

    void synchronize();

    /**
     * Unlike the custom controller, resolution here names the ConflictItem it applies to.
     */
    void resolveConflict(ConflictItem conflictItem, ConflictResolution conflictResolution);

    void addInfoGroup(String groupName, JSONObject newInfo);

    JSONObject getInfo(String groupName);

    void removeInfoGroup(String groupName);

    JSONObject getRemoteInfo(String groupName);

    Map<String, JSONObject> getAllInfoGroups();
}
