/*
 * Connects a native sync engine to whichever remote sync adapter is currently usable for one
 * group. Calls from the app go straight to native methods, and integer results are mapped onto
 * SyncClientResult. The IRemoteAdapterOptionsCallback methods each rescan the group's adapters and
 * cache the last available and active one in activeAdapter. The four transfer methods then send it
 * a Bundle request and turn its JSON reply into a string or a RemoteAdapterResult. init must run
 * first, because it sets groupName, which every adapter lookup and request uses.
 */
package aero.panasonic.inflight.services.user.v2.common;

import aero.panasonic.inflight.services.sync.IRemoteSyncAdapter;
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the native sync client engine with the active remote sync adapter.
 */
public class NativeSyncController implements INativeSyncController, IRemoteAdapterOptionsCallback
{
    private native void nativeClearRefs();

    private native void nativeInit(String groupName, String storageDir);

    private native void nativeRegisterSeatAdapterOptions();

    private native String nativeSeatAdapterGetConflictSnapshots(String key);

    private native String nativeSeatAdapterGetConflicts();

    private native String nativeSeatAdapterGetValue(String key);

    private native boolean nativeSeatAdapterHasConflicts();

    private native boolean nativeSeatAdapterIsSyncable();

    private native int nativeSeatAdapterRemoveKeys(String[] params);

    private native String nativeSeatAdapterResolveConflict(String key, String snapshot);

    private native int nativeSeatAdapterSetKeyValue(String key, String value);

    private native String nativeSeatAdapterSync();

    private native void nativeUnregisterSeatAdapterOptions();

    /**
     * Adapter picked by the most recent scan; a scan overwrites it only when it finds a match, so
     * it stays null until the first match and otherwise keeps its previous value.
     */
    public IRemoteSyncAdapter activeAdapter;

    /**
     * Set only by init; adapter lookups and the lower-cased group_name request field both read it,
     * and its name() call throws NullPointerException if init has not run.
     */
    public RemoteSyncAdapterManager.GroupName groupName;

    public final Context context;

    /**
     * Singleton taken once in the constructor; getAdapter(groupName) supplies the map whose values
     * every scan walks.
     */
    public final RemoteSyncAdapterManager adapterManager;

    static
    {
        // Runs once when the class initializes, so the native methods are bound before any
        // instance exists; a missing library raises UnsatisfiedLinkError here.
        System.loadLibrary("syncclientenginestub");
    }

    /***
     * Instantiate a new controller; the native library is loaded by the class initializer.
     *
     * @param context Android context used to create the storage directory
     */
    public NativeSyncController(Context context)
    {
        this.context = context;
        this.adapterManager = RemoteSyncAdapterManager.getInstance();
    }

    @Override
    public void clearRefs()
    {
        // Only the native engine is told to clear; activeAdapter and groupName keep their values.
        nativeClearRefs();
    }

    @Override
    public int getPriority()
    {
        // Keeps the last adapter, in the map's iteration order, that is both available and active;
        // every remote-facing method below opens with this same scan.
        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        // -1 means no adapter has ever been selected.
        return activeAdapter != null ? activeAdapter.getPriority() : -1;
    }

    @Override
    public void init(RemoteSyncAdapterManager.GroupName groupName, String registrationOptions)
    {
        this.groupName = groupName;

        // The directory name comes from groupName.toString(), giving each group its own private
        // storage location, which getDir creates if it is absent.
        String dirName = "inflight_sync_" + groupName.toString();
        File storageDir = context.getDir(dirName, Context.MODE_PRIVATE);

        // The native engine receives the same toString() form of the group together with that
        // directory's path.
        nativeInit(groupName.toString(), storageDir.getPath());
    }

    @Override
    public boolean isAvailable()
    {
        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        // True only when a cached adapter exists and still reports itself available at this
        // moment.
        return activeAdapter != null && activeAdapter.isAvailable();
    }

    @Override
    public boolean isReliable()
    {
        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        // Uses the same availability test as isAvailable; no separate reliability query is made.
        return activeAdapter != null && activeAdapter.isAvailable();
    }

    public int onNativeSeatAdapterGetPriorityCallbackTriggered()
    {
        // Returns getPriority's result unchanged, including -1 when no adapter has been selected.
        return getPriority();
    }

    public boolean onNativeSeatAdapterIsAvailableCallbackTriggered()
    {
        return isAvailable();
    }

    public boolean onNativeSeatAdapterIsReliableCallbackTriggered()
    {
        return isReliable();
    }

    public String onNativeSeatAdapterPullCallbackTriggered(String transactionId, int count)
    {
        Log.v("NativeSyncController", "onNativePullCallbackTriggered: " + transactionId);
        // The base transaction id and count pass through unchanged; the adapter's raw reply is
        // returned, or {} when there is no adapter.
        return pull(transactionId, count);
    }

    public String onNativeSeatAdapterPullSnapshotCallbackTriggered()
    {
        Log.v("NativeSyncController", "onNativePullSnapshotCallbackTriggered: ");
        return pullSnapshot();
    }

    public int onNativeSeatAdapterPushCallbackTriggered(String transactions, String headId, String tailId)
    {
        Log.v("NativeSyncController", "onNativePushCallbackTriggered: " + transactions + ", head_id = " + headId + ", tailId = " + tailId);

        try
        {
            // A null or empty batch is rejected before any adapter lookup, returning
            // BAD_RESPONSE's ordinal.
            if (transactions == null || transactions.isEmpty())
            {
                return RemoteAdapterResult.SYNC_CLIENT_ERROR_BAD_RESPONSE.ordinal();
            }

            // The caller receives the enum's ordinal, so the int depends on the declaration order
            // of RemoteAdapterResult.
            return push(transactions, headId, tailId).ordinal();
        }
        catch (Exception e)
        {
            // Any exception from the push path is logged and converted to BAD_RESPONSE instead of
            // propagating.
            Log.exception(e);
        }

        return RemoteAdapterResult.SYNC_CLIENT_ERROR_BAD_RESPONSE.ordinal();
    }

    public int onNativeSeatAdapterPushSnapshotCallbackTriggered(String snapshot)
    {
        Log.v("NativeSyncController", "onNativePushSnapshotCallbackTriggered: " + snapshot);

        try
        {
            // Same guard as the transaction push: a null or empty snapshot never reaches the
            // adapter.
            if (snapshot == null || snapshot.isEmpty())
            {
                return RemoteAdapterResult.SYNC_CLIENT_ERROR_BAD_RESPONSE.ordinal();
            }

            return pushSnapshot(snapshot).ordinal();
        }
        catch (Exception e)
        {
            Log.exception(e);
        }

        return RemoteAdapterResult.SYNC_CLIENT_ERROR_BAD_RESPONSE.ordinal();
    }

    @Override
    public String pull(String transactionId, int count)
    {
        Log.v("NativeSyncController", "pull: " + transactionId + ", count: " + count);

        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        if (activeAdapter != null)
        {
            // Timing is logged in whole seconds because of integer division, e.g. 2500 ms logs as
            // 2.
            long before = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putString("methodname", "pullTransactions");
            bundle.putString("base_transaction_id", transactionId);
            // The group is sent lower-cased from the enum constant name, not from toString() as in
            // init.
            bundle.putString("group_name", groupName.name().toLowerCase());
            // the request asks for the number of transactions requested by the caller
            bundle.putInt("count", count);
            // The reply is returned as-is, without the data unwrapping that pullSnapshot and push
            // perform.
            String result = activeAdapter.sendRequest(bundle);
            long after = System.currentTimeMillis();

            Log.v("NativeSyncController", "Pull transactions took: " + (after-before)/1000);
            Log.v("NativeSyncController", "Pull transactions response: " + result);

            return result;
        }

        // With no selected adapter the result is an empty JSON object string, {}.
        return new JSONObject().toString();
    }

    @Override
    public String pullSnapshot()
    {
        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        if (activeAdapter != null)
        {
            try
            {
                Bundle bundle = new Bundle();
                bundle.putString("methodname", "pullSnapshot");
                bundle.putString("group_name", groupName.name().toLowerCase());
                String result = activeAdapter.sendRequest(bundle);
                Log.v("NativeSyncController", "Pull snapshot response: " + result);

                // The reply's data field holds JSON text that is parsed a second time, e.g. a data
                // field holding the text {"k":1} returns {"k":1}.
                JSONObject preData = new JSONObject(result);
                if (preData.has("data"))
                {
                    preData = new JSONObject(preData.getString("data"));
                    Log.v("NativeSyncController", "Pull snapshot data response: " + preData);
                    return preData.toString();
                }
            }
            catch (JSONException jsonException)
            {
                Log.exception(jsonException);
            }

            // Reached when the reply lacks data or is not valid JSON; both cases yield {}.
            return new JSONObject().toString();
        }

        return new JSONObject().toString();
    }

    @Override
    public RemoteAdapterResult push(String transactions, String headId, String tailId)
    {
        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        if (activeAdapter != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("methodname", "pushTransactions");
            bundle.putString("transactions", transactions);
            bundle.putString("group_name", groupName.name().toLowerCase());
            // Head and tail ids are sent under the keys h_id and t_id.
            bundle.putString("h_id", headId);
            bundle.putString("t_id", tailId);
            String result = activeAdapter.sendRequest(bundle);
            Log.v("NativeSyncController", "Push transactions response: " + result);

            try
            {
                JSONObject preData = new JSONObject(result);
                // Stays -1 if neither data nor error carries a code, which ends in
                // CONNECTION_ERROR below.
                int code = -1;
                // Both data and error replies wrap nested JSON text that may carry a numeric code;
                // data is checked first.
                if (preData.has("data"))
                {
                    preData = new JSONObject(preData.getString("data"));
                    if (preData.has("code"))
                    {
                        code = preData.getInt("code");
                    }

                    Log.v("NativeSyncController", "Push transactions data response: " + code);
                }
                else if (preData.has("error"))
                {
                    preData = new JSONObject(preData.getString("error"));
                    if (preData.has("code"))
                    {
                        code = preData.getInt("code");
                    }
                    Log.v("NativeSyncController", "Push transactions error response: " + code);
                }

                // 200 maps to SUCCESS, 401 to NEED_PULL, 400 to CONNECTION_ERROR and 201 to
                // TID_NOT_FOUND; e.g. a data field holding {"code":401} returns NEED_PULL, while
                // an unlisted code such as 500 falls through.
                if (code == 200)
                {
                    return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_SUCCESS;
                }
                else if (code == 401)
                {
                    return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_NEED_PULL;
                }
                else if (code == 400)
                {
                    return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_CONNECTION_ERROR;
                }
                else if (code == 201)
                {
                    return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_TID_NOT_FOUND;
                }
            }
            catch (JSONException jsonException)
            {
                Log.exception(jsonException);
            }
        }

        // Shared fallback for no adapter, an unparsable reply, a missing code or an unlisted code.
        return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_CONNECTION_ERROR;
    }

    @Override
    public RemoteAdapterResult pushSnapshot(String snapshot)
    {
        for (IRemoteSyncAdapter adapter : adapterManager.getAdapter(groupName).values())
        {
            if (adapter.isAvailable() && adapter.isActive())
            {
                activeAdapter = adapter;
            }
        }

        if (activeAdapter != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("methodname", "pushSnapshot");
            bundle.putString("group_name", groupName.name().toLowerCase());
            bundle.putString("snapshot", snapshot);
            // The adapter's reply is discarded; SUCCESS is reported whenever an adapter was
            // selected.
            activeAdapter.sendRequest(bundle);
            return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_SUCCESS;
        }

        // Unlike push, a missing adapter is reported as NOT_FOUND rather than CONNECTION_ERROR.
        return RemoteAdapterResult.SYNC_CLIENT_REMOTE_ADAPTER_NOT_FOUND;
    }

    @Override
    public void registerSeatAdapterOption()
    {
        Log.v("NativeSyncController", "registerAdapterOptions");
        // Registration and unregistration are plain native calls; this class keeps no flag saying
        // whether options are registered.
        nativeRegisterSeatAdapterOptions();
    }

    @Override
    public String seatAdapterGet(String key)
    {
        Log.e("NativeSyncController", "getValue: " + key);
        // The key goes to the native store, and its value string comes back unchanged.
        String result = nativeSeatAdapterGetValue(key);
        Log.e("NativeSyncController", "getValue result: " + result);

        return result;
    }

    @Override
    public String seatAdapterGetConflictSnapshots(String resourceId)
    {
        Log.v("NativeSyncController", "conflict snapshot for: " + resourceId);
        String result = nativeSeatAdapterGetConflictSnapshots(resourceId);
        Log.v("NativeSyncController", "conflict snapshot received: " + result);

        return result;
    }

    @Override
    public String seatAdapterGetConflicts()
    {
        String result = nativeSeatAdapterGetConflicts();
        Log.v("NativeSyncController", "getConflicts: " + result);

        return result;
    }

    @Override
    public boolean seatAdapterHasConflicts()
    {
        Log.v("NativeSyncController", "hasConflicts");
        return nativeSeatAdapterHasConflicts();
    }

    @Override
    public boolean seatAdapterIsSyncable()
    {
        Log.v("NativeSyncController", "isSyncable");
        return nativeSeatAdapterIsSyncable();
    }

    @Override
    public SyncClientResult seatAdapterRemoveKeys(List<String> keys)
    {
        // The list is copied into a presized array because the native method takes String[]; an
        // empty list sends an empty array.
        String[] arr = new String[keys.size()];
        arr = keys.toArray(arr);

        // The native int indexes SyncClientResult, e.g. 4 gives SYNC_CLIENT_ERROR_KEY_NOT_FOUND; a
        // value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        return SyncClientResult.values()[nativeSeatAdapterRemoveKeys(arr)];
    }

    @Override
    public String seatAdapterResolveConflict(String resourceId, String snapshot)
    {
        Log.v("NativeSyncController", "resolveConflict: " + resourceId + ", value: " + snapshot);
        // Returns the native engine's string for the resolution without interpreting it.
        return nativeSeatAdapterResolveConflict(resourceId, snapshot);
    }

    @Override
    public SyncClientResult seatAdapterSetKeyValue(String key, String value)
    {
        Log.v("NativeSyncController", "setKeyValue: " + key + ", value: " + value);
        // Same index mapping as key removal, so 0 means SYNC_CLIENT_SUCCESS.
        return SyncClientResult.values()[nativeSeatAdapterSetKeyValue(key, value)];
    }

    @Override
    public String seatAdapterSync()
    {
        long before = System.currentTimeMillis();
        // The calling thread waits for the native sync to return; the duration is logged in whole
        // seconds.
        String result = nativeSeatAdapterSync();
        long after = System.currentTimeMillis();

        Log.v("NativeSyncController", "sync took: " + (after-before)/1000);
        Log.v("NativeSyncController", "sync results: " + result);

        return result;
    }

    @Override
    public void unregisterSeatAdapterOption()
    {
        Log.v("NativeSyncController", "unregisterAdapterOptions");
        nativeUnregisterSeatAdapterOptions();
    }
}
