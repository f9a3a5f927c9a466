/*
 * Tracks remote system service info callbacks by reference id. When a client dies its id leaves
 * the map and is sent to the service's response handler, and kill clears the map and the list
 * together under the map's lock.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class SystemServiceInfoCallbackList
    extends RemoteCallbackList<ISystemServiceInfoCallback> {
    // Registered callbacks keyed by reference id.
    public final HashMap<Integer, ISystemServiceInfoCallback> callbacks
        = new HashMap<Integer, ISystemServiceInfoCallback>();

    @Override
    public final void onCallbackDied(ISystemServiceInfoCallback callback, Object cookie) {
        // The cookie is the Integer reference id the callback was registered with.
        int refId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        Message msg = new Message();
        // Message code 51 carries the dead client's id in arg1.
        msg.what = 51;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }

    @Override
    public final void kill() {
        synchronized (callbacks) {
            callbacks.clear();
            super.kill();
        }
    }
}
