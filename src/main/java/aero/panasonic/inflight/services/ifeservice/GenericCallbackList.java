/*
 * Holds at most one callback of any binder interface per client id, mirroring RemoteCallbackList
 * registrations in a HashMap keyed by that id. Its death handling only removes the map entry and
 * posts no unsubscribe message.
 */
package aero.panasonic.inflight.services.ifeservice;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class GenericCallbackList extends RemoteCallbackList<IInterface> {
    public final HashMap<Integer, IInterface> callbacks = new HashMap<>();

    /**
     * A null callback removes the entry. A replaced callback is unregistered only if it has a
     * different binder.
     */
    public final void setCallback(int clientId, IInterface callback) {
        synchronized (this.callbacks) {
            IInterface oldCallback = null;
            if (callback != null) {
                // The client id is the cookie that onCallbackDied casts back to Integer.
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
        }
        // The base list is killed after the map lock is released, so this call never holds both
        // locks at once.
        super.kill();
    }

    @Override // android.os.RemoteCallbackList
    public final void onCallbackDied(IInterface iface, Object cookie) {
        Integer clientId = (Integer) cookie;
        synchronized (this.callbacks) {
            this.callbacks.remove(clientId);
        }
    }
}
