package aero.panasonic.inflight.services.sync;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of sync adapters and register listeners. Both maps are keyed by GroupName,
 * and each group holds at most one adapter per Type.
 */
@ExcludeFromJacocoGeneratedReport
public class RemoteSyncAdapterManager
{
    @ExcludeFromJacocoGeneratedReport
    public enum Type
    {
        SEAT,
        GROUND
    }

    /**
     * Enum for supported sync groups
     */
    @ExcludeFromJacocoGeneratedReport
    public enum GroupName
    {
        /**
         * toString gives the lower-case group name passed in, which is not always the constant's
         * name: BOOKMARKS gives "bookmark".
         */
        PREFERENCES("preferences"),
        BOOKMARKS("bookmark"),
        PLAYLIST("playlist"),
        PROFILE("profile");

        String gName = null;

        GroupName(String aGroupName)
        {
            this.gName = aGroupName;
        }

        @Override
        public final String toString()
        {
            return this.gName;
        }
    }

    public HashMap adaptersByGroup;
    public HashMap listenersByGroup;
    /**
     * Set lazily by getInstance and reset by finalize, so the next getInstance call builds a fresh
     * manager.
     */
    public static RemoteSyncAdapterManager instance = null;

    @ExcludeFromJacocoGeneratedReport
    public static synchronized RemoteSyncAdapterManager getInstance()
    {
        if (null == instance)
        {
            RemoteSyncAdapterManager remoteSyncAdapterManager = new RemoteSyncAdapterManager();
            remoteSyncAdapterManager.adaptersByGroup = new HashMap();
            remoteSyncAdapterManager.listenersByGroup = new HashMap();
            instance = remoteSyncAdapterManager;
        }
        return instance;
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void finalize() throws Throwable
    {
        super.finalize();
        // Only the adapter map is cleared here; listenersByGroup is left as is.
        this.adaptersByGroup.clear();
        this.adaptersByGroup = null;
        instance = null;
    }

    /**
     * Gets the Adapters registered in a given Group
     *
     * @param aGroupName represents a GroupName enum
     * @return a {@link Map} with the registered adapters
     */
    @ExcludeFromJacocoGeneratedReport
    public Map<Type, IRemoteSyncAdapter> getAdapter(GroupName aGroupName)
    {
        // Returns null for a group that has never had an adapter registered.
        return (Map<Type, IRemoteSyncAdapter>)this.adaptersByGroup.get(aGroupName);
    }

    /**
     * Registers a {@link IRemoteSyncAdapter} in the {@link RemoteSyncAdapterManager}.
     *
     * @param aAdapter represents a {@link IRemoteSyncAdapter}
     * @return true when successful register.
     */
    @ExcludeFromJacocoGeneratedReport
    public boolean registerAdapter(Type aType, IRemoteSyncAdapter aAdapter)
    {
        Map<Type, IRemoteSyncAdapter> adapterMap = (Map<Type, IRemoteSyncAdapter>)this.adaptersByGroup.get(aAdapter.getGroupName());

        if (null == adapterMap)
        {
            adapterMap = new HashMap<Type, IRemoteSyncAdapter>();
        }

        adapterMap.put(aType, aAdapter);

        this.adaptersByGroup.put(aAdapter.getGroupName(), adapterMap);

        IRemoteSyncAdapterRegisterListener listener = (IRemoteSyncAdapterRegisterListener)this.listenersByGroup.get(aAdapter.getGroupName());

        if (null != listener)
        {
            // The listener hears only registrations made after setRemoteAdapterRegisteredListener;
            // earlier adapters are not replayed.
            listener.onAdapterRegistered(aType, aAdapter.getRefId(), aAdapter);
        }

        return true;
    }

    /**
     * Registers a {@link IRemoteSyncAdapter} listener that is told when a remote sync adapter of the group is registered or unregistered.
     *
     * @param aGroupName represents a GroupName enum
     * @param aListener represents the listener
     */
    @ExcludeFromJacocoGeneratedReport
    public void setRemoteAdapterRegisteredListener(GroupName aGroupName, IRemoteSyncAdapterRegisterListener aListener)
    {
        this.listenersByGroup.put(aGroupName, aListener);
    }

    /**
     * Unregisters a {@link IRemoteSyncAdapter} in the {@link RemoteSyncAdapterManager}.
     *
     * @param aAdapter represents a {@link IRemoteSyncAdapter} instance
     * @return true on successful unregister
     */
    @ExcludeFromJacocoGeneratedReport
    public boolean unregisterAdapter(Type aType, IRemoteSyncAdapter aAdapter)
    {
        Map<Type, IRemoteSyncAdapter> adapterMap = (Map<Type, IRemoteSyncAdapter>)this.adaptersByGroup.get(aAdapter.getGroupName());

        // False only when the group has no adapters at all. Otherwise this returns true, and the
        // listener is told, even if aType was not among them.
        if (null == adapterMap || adapterMap.isEmpty())
        {
            return false;
        }

        adapterMap.remove(aType);

        IRemoteSyncAdapterRegisterListener listener = (IRemoteSyncAdapterRegisterListener)this.listenersByGroup.get(aAdapter.getGroupName());

        if (null != listener)
        {
            listener.onAdapterUnregistered(aType, aAdapter.getRefId(), aAdapter);
        }

        return true;
    }
}
