/*
 * Holds one internal event callback per client id, keeping a HashMap beside RemoteCallbackList's
 * registrations so callbacks can be found by id. setCallback passes the client id as cookie, kill
 * clears the map and the list under one lock, and when a client process dies only its map entry is
 * removed, with no message to any handler.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class PacInternalEventCallbackList extends RemoteCallbackList<IPacInternalEventCallback> {
    public final HashMap<Integer, IPacInternalEventCallback> callbacks = new HashMap<>();

    /**
     * A null callback removes the client's entry. A replaced callback is unregistered only if it
     * has a different binder, because unregistering the one just registered would drop it.
     */
    public final void setCallback(int clientId, IPacInternalEventCallback callback) {
        synchronized (this.callbacks) {
            IPacInternalEventCallback oldCallback = null;
            if (callback != null) {
                // The Integer cookie here is what onCallbackDied later casts back to a client id.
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
            // Both the clear and the kill happen under the map lock, so no setCallback interleaves
            // between them.
            super.kill();
        }
    }

    @Override // android.os.RemoteCallbackList
    public final void onCallbackDied(IPacInternalEventCallback iface, Object cookie) {
        Integer clientId = (Integer) cookie;
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "UnSubscribing System service events as callback died" + String.valueOf(clientId));
        synchronized (this.callbacks) {
            this.callbacks.remove(clientId);
        }
    }
}
