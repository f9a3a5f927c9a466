/*
 * Sends pay-per-view request results to remote callbacks registered under a reference id and keeps
 * one callback per id. setCallback updates the callbacks map and the RemoteCallbackList together
 * under the map's lock. Dispatch and clearCallbackByReferenceId walk a broadcast snapshot, acting
 * only on cookies equal to the id. A dead client is dropped from the map and its id posted to the
 * service's response handler, and kill clears both map and list.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IPayPerViewCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.LogMessages;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class PayPerViewCallbackList
    extends RemoteCallbackList<IPayPerViewCallback> {
    public final IfeDataService service;

    public PayPerViewCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * Reference id to current callback; guarded by its own monitor in every method here.
     */
    public final HashMap<Integer, IPayPerViewCallback> callbacks
        = new HashMap<Integer, IPayPerViewCallback>();

    public final void setCallback(IPayPerViewCallback cb,int referenceId) {
        Log.d("IfeDataService", "IPayPerViewCallback.setCallback()");

        IPayPerViewCallback oldCb;
        synchronized (callbacks) {
            if (cb != null) {
                // Registration comes before the map update, so the list always holds the new
                // callback with referenceId as cookie before any old one is removed.
                register(cb, referenceId);
                Log.v("IfeDataService", "Register advertisingCallback");
                oldCb = callbacks.put(referenceId, cb);
            } else {
                oldCb = callbacks.remove(referenceId);
            }

            // Proxy objects are compared by identity: passing the same object again leaves it
            // registered, and a null cb with an existing entry unregisters that entry. Example: id
            // 3 holds A; setCallback(A, 3) keeps A, setCallback(null, 3) removes and unregisters
            // A.
            if (oldCb != null && oldCb != cb) {
                unregister(oldCb);
            }
        }
    }

    public final void dispatchSuccess(int refId, String requestId, Bundle input) {
        LogMessages.logRefIdAndRequestId(refId, "sendResponse() refId=",
                ", requestId=", requestId, "IfeDataService");

        try {
            int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                // Boxing refId means only an Integer cookie with the same value matches.
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i)
                                .onPayPerViewRequestSuccess(requestId, input);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void dispatchError(int refId, String requestId, Bundle extra) {
        LogMessages.logRefIdAndRequestId(refId, "sendError() refId=",
                ", requestId=", requestId, "IfeDataService");

        try {
            int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                // Each callback registered under refId gets its own error call.
                if (getBroadcastCookie(i).equals(refId)) {
                    // A null extra or a missing "error" key gives 0, and the message is always
                    // empty.
                    try {
                        getBroadcastItem(i)
                                .onPayPerViewRequestError(requestId,
                                        extra != null ? extra.getInt("error") : 0, "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void clearCallbackByReferenceId(int referenceId) {
        LogHelper.logConcatInt(referenceId, "clearCallbackByReferenceId() refId=",
                "IfeDataService");
        try {
            int jobs = beginBroadcast();
            for (int i = 0; i < jobs; i++) {
                // Matching callbacks stay registered; each match reports referenceId to the
                // request adapter as a payment client service.
                if (getBroadcastCookie(i).equals(referenceId)) {
                    this.service.requestAdapter
                            .updateServiceInt(
                                    referenceId,
                                    ServiceType.SERVICE_PAYMENT_CLIENT);
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    @Override
    public final void kill() {
        // super.kill runs while the map lock is still held, so setCallback cannot register between
        // clearing and teardown.
        synchronized (callbacks) {
            callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IPayPerViewCallback callback, Object cookie) {
        int refId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        Message msg = new Message();
        // Message code 111 with the dead id in arg1 goes to the shared response handler.
        msg.what = 111;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }
}
