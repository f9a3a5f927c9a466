package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

/**
 * Remote service discovery callbacks, registered with the reference id as cookie and mirrored by
 * id in callbacks.
 */
public final class ServiceDiscoveryCallbackList
    extends RemoteCallbackList<IServiceDiscoveryCallback> {
    // Registered callbacks keyed by reference id.
    public final HashMap<Integer, IServiceDiscoveryCallback> callbacks =
            new HashMap<Integer, IServiceDiscoveryCallback>();

    /**
     * This method will set the ServiceDiscoveryCallback to be linked with the ServiceDiscovery
     * Request
     * @param cb the callback to register, or null to remove the one for this reference id
     * @param referenceId the reference id of the request
     */
    public final void setCallback(IServiceDiscoveryCallback cb, int referenceId) {
        Log.d("IfeDataService", "ServiceDiscoveryCallbackList.setCallback()");
        IServiceDiscoveryCallback oldCb;
        synchronized (callbacks) {
            if (cb != null) {
                register(cb, referenceId);
                Log.v("IfeDataService", "Add ServiceDiscovery callback");
                oldCb = callbacks.put(referenceId, cb);
            } else {
                oldCb = callbacks.remove(referenceId);
            }

            // The same callback set twice is not unregistered, so its new registration survives. A
            // callback that is replaced or removed is unregistered.
            if (oldCb != null && oldCb != cb) {
                unregister(oldCb);
            }
        }
    }

    @Override
    public final void kill() {
        // The map clear and kill share the lock that setCallback takes, so no entry is added
        // between them.
        synchronized (callbacks) {
            callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IServiceDiscoveryCallback callback, Object cookie) {
        // The cookie must be the Integer reference id given to register. A null cookie fails on
        // unboxing.
        int refId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        // The dead client's id goes in arg1 to the shared response handler.
        Message msg = new Message();
        msg.what = 101;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
