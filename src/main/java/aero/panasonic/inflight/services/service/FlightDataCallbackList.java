/*
 * Holds flight-data callbacks per integer id with the same register, replace and unregister rules
 * as the analytics list. The id is kept as the binder cookie, and when a client process dies its
 * entry is dropped and message code 11 carrying that id is sent to IfeDataService's response
 * handler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class FlightDataCallbackList extends RemoteCallbackList {
    public final HashMap callbacks = new HashMap();

    public final void setCallback(IFlightDataCallback cb, int i) {
        synchronized (callbacks) {
            IInterface iInterface = null;
            if (cb != null) {
                register(cb, Integer.valueOf(i));
                iInterface = (IFlightDataCallback) callbacks.put(Integer.valueOf(i), cb);
            } else {
                iInterface = (IFlightDataCallback) callbacks.remove(Integer.valueOf(i));
            }
            // Skips unregistering when nothing was stored or when the same callback was set again
            // for that id.
            if (!(iInterface == null || iInterface == cb)) {
                unregister(iInterface);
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
        IFlightDataCallback cb = (IFlightDataCallback) iInterface;
        Integer callbackId = (Integer) cookie;
        // The map lock is released before unregister and the handler message, so the handler never
        // runs under it.
        synchronized (callbacks) {
            callbacks.remove(callbackId);
        }
        unregister(cb);

        Message msg = new Message();
        msg.what = 11;
        msg.arg1 = callbackId.intValue();
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
