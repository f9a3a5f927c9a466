/*
 * Declares the operations a sync controller offers the app. init binds it to a group and to
 * storage, and registration switches seat adapter options on or off. The seatAdapter calls read,
 * write and remove keys, run a sync and resolve conflicts, returning strings, booleans or
 * SyncClientResult codes.
 */
package aero.panasonic.inflight.services.user.v2.common;

import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;

import java.util.List;

public interface INativeSyncController
{
    void clearRefs();

    void init(RemoteSyncAdapterManager.GroupName groupName, String registrationOptions);

    void registerSeatAdapterOption();

    String seatAdapterGet(String key);

    String seatAdapterGetConflictSnapshots(String resourceId);

    String seatAdapterGetConflicts();

    boolean seatAdapterHasConflicts();

    boolean seatAdapterIsSyncable();

    SyncClientResult seatAdapterRemoveKeys(List<String> keys);

    String seatAdapterResolveConflict(String resourceId, String snapshot);

    SyncClientResult seatAdapterSetKeyValue(String key, String value);

    String seatAdapterSync();

    void unregisterSeatAdapterOption();
}
