/*
 * Keeps one remote seat callback per reference id, in step between the callbacks map and the
 * RemoteCallbackList, and reports dead clients to the service's response handler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class SeatCallbackList
    extends RemoteCallbackList<ISeatCallback> {

    // Registered callbacks keyed by reference id.
    public final HashMap<Integer, ISeatCallback> callbacks
        = new HashMap<Integer, ISeatCallback>();

    /**
     * refId comes first here. A null cb drops the entry for the id; a non-null cb replaces it, and
     * a different earlier object for that id is unregistered.
     */
    public final void setCallback(int refId, ISeatCallback cb) {
        ISeatCallback oldCb;
        synchronized (callbacks) {
            if (cb != null) {
                register(cb, refId);
                Log.v("IfeDataService", "Adding Callback");
                oldCb = callbacks.put(refId, cb);
            } else {
                oldCb = callbacks.remove(refId);
            }

            if (oldCb != null && oldCb != cb) {
                unregister(oldCb);
            }
        }
    }

    @Override
    public final void kill() {
        synchronized (callbacks) {
            callbacks.clear();
            // Clearing and super.kill happen under one lock, so no callback can be added between
            // them.
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(ISeatCallback callback, Object cookie) {
        int refId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        Message msg = new Message();
        // Message code 33 carries the dead client's id in arg1.
        msg.what = 33;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
