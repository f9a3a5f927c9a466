/*
 * Holds remote DND state callbacks, one per reference id, and sends request results to those whose
 * cookie matches. setCallback keeps the callbacks map and the underlying RemoteCallbackList in
 * step under the map's lock, replacing or removing the entry for an id. Dispatch walks a broadcast
 * snapshot of the list, and a failure in one client is logged without stopping the loop. A dead
 * client's id is dropped from the map and posted to the service's response handler, and kill
 * reports all tracked ids to the request adapter before teardown.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDndStateCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class DndStateCallbackList
extends RemoteCallbackList<IDndStateCallback> {

    public final IfeDataService service;
    /**
     * Reference id to current callback; each read or write of it in this file holds this map's
     * lock.
     */
    public final HashMap<Integer, IDndStateCallback> callbacks
        = new HashMap<Integer, IDndStateCallback>();

    public DndStateCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * A null cb removes the entry for referenceId. A non-null cb is registered with referenceId as
     * its cookie and replaces any earlier entry for that id. The replaced callback is then
     * unregistered, unless it is the same binder.
     */
    public final void setCallback(IDndStateCallback cb, int referenceId) {
        IDndStateCallback oldCb;
        synchronized (callbacks) {
            if (cb != null) {
                // RemoteCallbackList keys entries by binder, so registering a client that is
                // already present keeps one entry and gives it the new cookie.
                register(cb, referenceId);
                oldCb = callbacks.put(referenceId, cb);
            } else {
                oldCb = callbacks.remove(referenceId);
            }

            // Binders are compared, not proxy objects, so a callback sent again for the same
            // client is not unregistered right after it was registered. Example: id 5 holds A;
            // setCallback(B, 5) unregisters A, while a new proxy over A's binder unregisters
            // nothing.
            if (oldCb != null && (cb == null || oldCb.asBinder() != cb.asBinder())) {
                unregister(oldCb);
            }
        }
    }

    public final void dispatchError(int refId, String requestId, Bundle error) {
        try {
            int jobs = beginBroadcast();
            for (int i = 0 ; i < jobs; i ++) {
                // Only callbacks registered under refId get the error bundle, which is passed
                // through unchanged.
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i)
                                .onDndStateError(requestId, error);
                    } catch (RemoteException e) {
                        Log.e("IfeDataService", e.toString());
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.e("IfeDataService", e.toString());
        }
    }

    public final void dispatchSuccess(int refId, String requestId, Bundle successResult) {
        LogMessages.logRefIdAndRequestId(refId, "sendResponse() refId=",
                ", requestId=", requestId, "IfeDataService");

        try {
            int jobs = beginBroadcast();
            Log.v("IfeDataService",
                    "Begin broadcast " + jobs);
            for (int i = 0 ; i < jobs; i ++) {
                // Each cookie and the target id are logged on every pass, before the match test.
                Log.v("IfeDataService", getBroadcastCookie(i).toString());
                Log.v("IfeDataService", "ref ID" + String.valueOf(refId));
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i)
                            .onDndStateSuccess(requestId, successResult);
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

    @Override
    public final void onCallbackDied(IDndStateCallback callback, Object cookie) {
        // The cookie is the Integer id given to register in setCallback.
        int refId = (Integer) cookie;
        synchronized (callbacks) {
            callbacks.remove(refId);
        }
        unregister(callback);

        Message msg = new Message();
        // Message code 301 with the id in arg1 informs the response handler of the dead client.
        msg.what = 301;
        msg.arg1 = refId;
        IfeDataService.responseHandler.sendMessage(msg);
    }

    @Override
    public final void kill() {
        // Locks the shared controller's callback map. Every tracked reference id is reported to the
        // request adapter before the map is cleared. After kill, register accepts no more
        // callbacks.
        synchronized (IfeDataService.dndStateController.callbacks) {
            DndStateCallbackList controller = IfeDataService.dndStateController;
            for (int referenceId : controller.callbacks.keySet()) {
                controller.service.requestAdapter
                        .updateServiceInt(
                                referenceId,
                                ServiceType.SERVICE_DND_STATE);
            }
            controller.callbacks.clear();
            // super.kill acts on this list, while the map and the adapter reports come from
            // IfeDataService.dndStateController.
            super.kill();
        }
    }
}
