/*
 * Keeps one connecting-gate change callback per client id, pairing RemoteCallbackList's
 * binder-death tracking with a HashMap lookup by that id. setCallback registers each callback with
 * its client id as cookie and mirrors it in the map, and kill empties both. When a client process
 * dies, onCallbackDied drops the map entry and then, if the service has a system event handler,
 * posts it an unsubscribe message carrying the client id and the dead callback.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class ConnectingGateCallbackList extends RemoteCallbackList<IConnectingGateInfoChangedCallback> {
    /**
     * Every method here synchronizes on this map, which holds the same callbacks the base list has
     * registered.
     */
    public final HashMap<Integer, IConnectingGateInfoChangedCallback> callbacks = new HashMap<>();
    public final IfeService service;

    public ConnectingGateCallbackList(IfeService service) {
        this.service = service;
    }

    /**
     * A null callback removes the client's entry. A replaced callback is unregistered only if it
     * has a different binder, because unregistering the one just registered would drop it.
     */
    public final void setCallback(int clientId, IConnectingGateInfoChangedCallback callback) {
        synchronized (this.callbacks) {
            IConnectingGateInfoChangedCallback oldCallback = null;
            if (callback != null) {
                // The Integer client id becomes the registration cookie, which onCallbackDied
                // casts back.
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
            // Killing inside the map lock keeps a concurrent setCallback from adding an entry
            // between the clear and the kill.
            super.kill();
        }
    }

    @Override // android.os.RemoteCallbackList
    public final void onCallbackDied(IConnectingGateInfoChangedCallback iface, Object cookie) {
        IConnectingGateInfoChangedCallback iConnectingGateChangedCallback = iface;
        Integer clientId = (Integer) cookie;
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "UnSubscribing Connecting Gate events as callback died" + String.valueOf(clientId));
        synchronized (this.callbacks) {
            // The base list has already dropped the dead registration, so only the map needs
            // clearing, and the lock is released before messaging.
            this.callbacks.remove(clientId);
        }
        StringBuilder builder = LogHelper.logDebugAndNewBuilder("IfeService", "Calling unsubscribe for Connecting Gate callback", "Thread count: ");
        Message msg = LogHelper.newThreadCountMessage(builder, "IfeService");
        msg.what = IfeEventHandler.MSG_UNSUBSCRIBE_TYPE_CONNECTING_GATE_DATA_CHANGED;
        msg.arg1 = clientId.intValue();
        // arg1 carries the client id and obj the dead callback for the handler, which dispatches
        // on what.
        msg.obj = iConnectingGateChangedCallback;
        Handler systemEventHandler = this.service.systemEventHandler;
        // With a null handler the message is never sent, so no unsubscribe runs for this client.
        if (systemEventHandler != null) {
            systemEventHandler.sendMessage(msg);
        }
    }
}
