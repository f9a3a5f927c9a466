/*
 * Tracks one service discovery event callback per client id, mirroring RemoteCallbackList
 * registrations in a HashMap keyed by id. setCallback registers with the client id as cookie, kill
 * clears both under the map lock, and a client's death removes its entry, then asks the service's
 * system event handler, if present, to unsubscribe that client. Unlike the sibling lists, the
 * death message is built with new Message() and without thread-count logging.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class ServiceDiscoveryCallbackList extends RemoteCallbackList<IServiceDiscoveryEventCallback> {
    public final HashMap<Integer, IServiceDiscoveryEventCallback> callbacks = new HashMap<>();
    /**
     * Only its systemEventHandler is used, read at each death notice.
     */
    public final IfeService service;

    public ServiceDiscoveryCallbackList(IfeService service) {
        this.service = service;
    }

    /**
     * A null callback removes the client's entry. A replaced callback is unregistered only if it
     * has a different binder, because unregistering it would drop the new registration.
     */
    public final void setCallback(int clientId, IServiceDiscoveryEventCallback callback) {
        synchronized (this.callbacks) {
            IServiceDiscoveryEventCallback oldCallback = null;
            if (callback != null) {
                // The cookie given here is the Integer that onCallbackDied casts back.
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
    public final void onCallbackDied(IServiceDiscoveryEventCallback iface, Object cookie) {
        IServiceDiscoveryEventCallback iServiceDiscoveryEventCallback = iface;
        Integer clientId = (Integer) cookie;
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "UnSubscribing Service Discovery events as callback died: " + String.valueOf(clientId));
        synchronized (this.callbacks) {
            // Already unregistered by the base list at this point, so removing the map entry is
            // the only bookkeeping left.
            this.callbacks.remove(clientId);
        }
        Message msg = new Message();
        msg.what = IfeEventHandler.MSG_TYPE_SERVICE_DISCOVERY_UNSUBSCRIBE;
        msg.arg1 = clientId.intValue();
        // The handler receives the client id in arg1 and the dead callback in obj.
        msg.obj = iServiceDiscoveryEventCallback;
        Handler systemEventHandler = this.service.systemEventHandler;
        if (systemEventHandler != null) {
            systemEventHandler.sendMessage(msg);
        }
    }
}
