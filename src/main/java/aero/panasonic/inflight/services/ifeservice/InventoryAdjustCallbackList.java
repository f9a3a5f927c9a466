/*
 * Tracks one inventory adjustment event callback per client id, mirroring RemoteCallbackList
 * registrations in a HashMap for lookup by id. setCallback passes the client id as registration
 * cookie, kill clears map and list together, and a client's death drops its map entry and, when
 * the service has a system event handler, posts that handler an unsubscribe message naming the
 * client and its dead callback.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class InventoryAdjustCallbackList extends RemoteCallbackList<IInventoryAdjstEventCallback> {
    public final HashMap<Integer, IInventoryAdjstEventCallback> callbacks = new HashMap<>();
    /**
     * Used only for its systemEventHandler, read at each death so a handler set after construction
     * is seen.
     */
    public final IfeService service;

    public InventoryAdjustCallbackList(IfeService service) {
        this.service = service;
    }

    /**
     * A null callback removes the client's entry. A replaced callback is unregistered only if it
     * has a different binder, because unregistering the one just registered would drop it.
     */
    public final void setCallback(int clientId, IInventoryAdjstEventCallback callback) {
        synchronized (this.callbacks) {
            IInventoryAdjstEventCallback oldCallback = null;
            if (callback != null) {
                register(callback, Integer.valueOf(clientId));
                oldCallback = this.callbacks.put(Integer.valueOf(clientId), callback);
            } else {
                oldCallback = this.callbacks.remove(Integer.valueOf(clientId));
            }
            if (oldCallback != null && (callback == null || oldCallback.asBinder() != callback.asBinder())) {
                unregister(oldCallback);
            }
        }
    }

    @Override // android.os.RemoteCallbackList
    public final void kill() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override // android.os.RemoteCallbackList
    public final void onCallbackDied(IInventoryAdjstEventCallback iface, Object cookie) {
        IInventoryAdjstEventCallback iInventoryAdjustEventCallback = iface;
        Integer clientId = (Integer) cookie;
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "UnSubscribing Inventory adjustment events as callback died" + String.valueOf(clientId));
        synchronized (this.callbacks) {
            // The base list has already removed the dead registration before this call, so only
            // the map needs clearing.
            this.callbacks.remove(clientId);
        }
        StringBuilder builder = LogHelper.logDebugAndNewBuilder("IfeService", "Calling unsubscribe for Inventory adjustment callback", "Thread count: ");
        Message msg = LogHelper.newThreadCountMessage(builder, "IfeService");
        // what selects the unsubscribe case in the handler; arg1 carries the client id and obj the
        // callback.
        msg.what = IfeEventHandler.MSG_TYPE_INVTADJSTEVENT_UNSUBSCRIBE;
        msg.arg1 = clientId.intValue();
        msg.obj = iInventoryAdjustEventCallback;
        Handler systemEventHandler = this.service.systemEventHandler;
        // A null handler means the message is never sent and the subscription is not cleaned up.
        if (systemEventHandler != null) {
            systemEventHandler.sendMessage(msg);
        }
    }
}
