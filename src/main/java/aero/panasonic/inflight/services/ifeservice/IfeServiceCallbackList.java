/*
 * Keeps one IFE service event callback per client id, with a HashMap giving lookup by id alongside
 * RemoteCallbackList's death tracking. setCallback logs each call and whether registration
 * succeeded, and kill empties both the map and the list. A dead client only loses its map entry;
 * no unsubscribe message is sent.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class IfeServiceCallbackList extends RemoteCallbackList<IIfeServiceEventCallback> {
    public final HashMap<Integer, IIfeServiceEventCallback> callbacks = new HashMap<>();

    /**
     * A null callback removes the client's entry. A replaced callback is unregistered only if it
     * has a different binder, because unregistering the one just registered would drop it.
     */
    public final void setCallback(int clientId, IIfeServiceEventCallback callback) {
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "setCallback()");
        synchronized (this.callbacks) {
            IIfeServiceEventCallback oldCallback = null;
            if (callback != null) {
                // register returns false when the list has been killed or the callback's process
                // is already dead; the map is updated either way.
                boolean success = register(callback, Integer.valueOf(clientId));
                Log.v("IfeService", "registration successful?  " + String.valueOf(success));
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
            // Done under the map lock so no setCallback can slip in between clearing the map and
            // killing the list.
            super.kill();
        }
    }

    @Override // android.os.RemoteCallbackList
    public final void onCallbackDied(IIfeServiceEventCallback iface, Object cookie) {
        // The cookie is the Integer client id set by setCallback.
        Integer clientId = (Integer) cookie;
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "UnSubscribing Ife service events as callback died" + String.valueOf(clientId));
        synchronized (this.callbacks) {
            this.callbacks.remove(clientId);
        }
    }
}
