/*
 * Keeps analytics callbacks from remote clients, keyed by an integer id, on top of the platform's
 * RemoteCallbackList, which tracks the binders and reports dead ones. setCallback registers a
 * callback for an id, or drops it when passed null, and unregisters any callback it replaced. kill
 * clears the map before the base list shuts down. When a client dies, its entry is removed and
 * message code 111 with the id is posted to IfeDataService's response handler. All map access is
 * guarded by the map's own monitor.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class AnalyticsCallbackList extends RemoteCallbackList {
    public final HashMap callbacks = new HashMap();

    public final void setCallback(IAnalyticsCallback cb, int i) {
        String str = IfeDataService.BUNDLE_EXTRAS_DATA;
        Log.d("IfeDataService", "AnalyticsCallbackList.setCallback()");
        synchronized (callbacks) {
            IAnalyticsCallback cb_ret = null;

            if (cb != null) {
                // The id is passed as the cookie so onCallbackDied can tell which slot died.
                register(cb, Integer.valueOf(i));
                Log.v("IfeDataService", "Register analyticsCallback");
                cb_ret = (IAnalyticsCallback) callbacks.put(Integer.valueOf(i), cb);
            } else {
                cb_ret = (IAnalyticsCallback) callbacks.remove(Integer.valueOf(i));
            }

            // Registering the same binder again for the same id returns it from put, so it must
            // not be unregistered.
            if (cb_ret != null && cb_ret != cb) {
                unregister((IInterface) cb_ret);
            }
        }
    }

    @Override
    public final void kill() {
        synchronized (callbacks) {
            callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IInterface iInterface, Object cookie) {
        Integer callbackId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(callbackId);
        }
        unregister((IAnalyticsCallback) iInterface);

        Message msg = new Message();
        msg.what = 111;
        // Only the id travels to the handler; the dead binder itself is not forwarded.
        msg.arg1 = callbackId.intValue();
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
