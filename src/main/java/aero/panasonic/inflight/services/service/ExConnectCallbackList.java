/*
 * Tracks remote ExConnect callbacks by reference id and forwards success and error bundles to
 * those registered under a given id. Dispatch walks a broadcast snapshot of the
 * RemoteCallbackList, matching each cookie against the id, and a failing client is logged and
 * skipped. The callbacks map, locked on itself, loses an entry when its client dies and is emptied
 * by kill or clearCallbacks. Only clearCallbacks also reports each id to the service's request
 * adapter.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IExConnectCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class ExConnectCallbackList
extends RemoteCallbackList<IExConnectCallback> {

    public final IfeDataService service;

    public ExConnectCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * Reference id to callback, locked on itself for each access here.
     */
    public final HashMap<Integer, IExConnectCallback> callbacks
    = new HashMap<Integer, IExConnectCallback>();

    public final void dispatchSuccess(int referenceId, String requestId,
            Bundle successResult) {
        try {
            final int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                // Only an Integer cookie equal to referenceId matches, and several callbacks
                // registered under one id each receive the result.
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i)
                        .onExConnectSuccess(requestId, successResult);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e("IfeDataService",
                                "remote call error");
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void dispatchError(int referenceId, String requestId,
            Bundle errorResult) {
        try {
            final int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i)
                        .onExConnectError(requestId, errorResult);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e("IfeDataService",
                                "remote call error");
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    @Override
    public final void onCallbackDied(IExConnectCallback callback, Object cookie) {
        int refId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        Message msg = new Message();
        // Message code 201 with the dead id in arg1 goes to the shared response handler.
        msg.what = 201;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }

    @Override
    public final void kill() {
        // Unlike clearCallbacks, kill reports nothing to the request adapter; super.kill then
        // unregisters every callback and refuses new registrations.
        synchronized (callbacks) {
            callbacks.clear();
        }
        super.kill();
    }

    /**
     * Reports every tracked id to the request adapter, unregisters its callback from the
     * underlying list and then empties the map.
     */
    public final void clearCallbacks() {
        synchronized (callbacks) {
            for (int referenceId : callbacks.keySet()) {
                this.service.requestAdapter
                        .updateServiceInt(
                                referenceId,
                                ServiceType.SERVICE_EXCONNECT);
                // Only the RemoteCallbackList changes inside the loop and the map is cleared after
                // it, so iterating keySet does not throw ConcurrentModificationException.
                unregister(callbacks.get(referenceId));
            }
            callbacks.clear();
        }
    }
}
