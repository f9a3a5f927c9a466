/*
 * Forwards passenger data request results to remote callbacks registered under a matching
 * reference id. Success and error each walk a broadcast snapshot of the RemoteCallbackList and
 * pass the bundle through unchanged, logging any client that fails. The callbacks map, locked on
 * itself, is trimmed when a client dies, which also posts the id to the response handler. It is
 * emptied by kill, or by clearCallbacks, which first reports each id to the request adapter.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IPassengerDataCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class PassengerDataCallbackList
    extends RemoteCallbackList<IPassengerDataCallback> {
    public final IfeDataService service;

    public PassengerDataCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * Reference id to callback; every use in this file holds this map's lock.
     */
    public final HashMap<Integer, IPassengerDataCallback> callbacks
        = new HashMap<Integer, IPassengerDataCallback>();

    public final void dispatchSuccess(int refId, String requestId, Bundle result) {
        try {
            final int jobs = beginBroadcast();
            for (int i = 0 ; i < jobs ; i++) {
                // Boxing refId means only an Integer cookie of equal value matches; a null cookie
                // throws NullPointerException, handled by the outer catch.
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i)
                        .onPassengerDataSuccess(requestId, result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // One client's RemoteException is logged and the remaining matches are
                        // still served.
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

    public final void dispatchError(int refId, String requestId, Bundle result) {
        try {
            final int jobs = beginBroadcast();
            for (int i = 0 ; i < jobs ; i++) {
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i)
                        .onPassengerDataError(requestId, result);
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
    public final void onCallbackDied(IPassengerDataCallback callback, Object cookie) {
        int refId = (Integer)cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        Message msg = new Message();
        // Message code 211 carries the dead client's id in arg1.
        msg.what = 211;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }

    @Override
    public final void kill() {
        // The map is emptied first; super.kill then drops every registration and blocks new ones.
        synchronized (callbacks) {
            callbacks.clear();
        }
        super.kill();
    }

    /**
     * Every tracked id is reported to the request adapter and its callback unregistered from the
     * list before the map is emptied.
     */
    public final void clearCallbacks() {
        synchronized (callbacks) {
            for (int referenceId : callbacks.keySet()) {
                this.service.requestAdapter
                        .updateServiceInt(
                                referenceId,
                                ServiceType.SERVICE_PASSENGER_DATA);
                // The map itself is untouched until the loop ends, so keySet iteration stays
                // valid; clear afterwards empties it in one step.
                unregister(callbacks.get(referenceId));
            }
            callbacks.clear();
        }
    }
}
