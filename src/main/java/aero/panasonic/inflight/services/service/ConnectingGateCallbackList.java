/*
 * Keeps the binder callbacks that clients register for connecting-gate requests, each under an int
 * id that is also its RemoteCallbackList cookie, and sends request results to them. setCallback
 * fills both the callbacks map and the underlying list. notifySuccess and notifyError walk the
 * list in a broadcast and call only the entries whose cookie equals the given id. onCallbackDied
 * drops a dead client and tells IfeDataService.responseHandler. The map is also the lock that
 * setCallback, kill and onCallbackDied hold while they change it.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IConnectingGateCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class ConnectingGateCallbackList extends RemoteCallbackList<IConnectingGateCallback> {
    /**
     * Maps each id to its callback; one client binder may sit under several ids. Changes are made
     * while synchronized on this map itself.
     */
    public final HashMap<Integer, IConnectingGateCallback> callbacks;
    public final IfeDataService service;

    /**
     * A non-null callback is registered and stored under callbackId, and null removes that id's
     * entry. The displaced callback is unregistered only if it is a different object and its
     * binder is held under no other id. So a client stored under ids 5 and 7 keeps getting events
     * for 7 after id 5 is set to null.
     */
    public final void setCallback(IConnectingGateCallback callback, int callbackId) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        Log.d("IfeDataService", "IPayPerViewCallback.setCallback()");
        HashMap<Integer, IConnectingGateCallback> lock = this.callbacks;
        synchronized(lock) {
            IConnectingGateCallback oldCallback;
            if (callback != null) {
                this.register(callback, callbackId);
                Log.v("IfeDataService", "Register connectingGateCallback");
                oldCallback = this.callbacks.put(callbackId, callback);
            } else {
                oldCallback = this.callbacks.remove(callbackId);
            }

            if (oldCallback != null && oldCallback != callback && !isStillSet(oldCallback)) {
                this.unregister(oldCallback);
            }
        }
    }

    /**
     * Compares binders rather than proxy objects, so two proxies for the same remote client count
     * as one callback. Called with the map's lock held, as setCallback does.
     */
    private boolean isStillSet(IConnectingGateCallback callback) {
        for (IConnectingGateCallback c : this.callbacks.values()) {
            if (c.asBinder() == callback.asBinder()) {
                return true;
            }
        }
        return false;
    }

    public final void notifySuccess(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendResponse() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            // Every beginBroadcast has to be closed by finishBroadcast. beginBroadcast throws
            // IllegalStateException while another broadcast is active, and the outer catch logs
            // it.
            int count = this.beginBroadcast();

            for(int i = 0; i < count; ++i) {
                // The int id is boxed to Integer, so it matches by value: a callback registered
                // with id 42 gets this event, and one registered with 43 does not.
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    try {
                        this.getBroadcastItem(i).onConnectingGateRequestSuccess(requestId, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }

    }

    public final void notifyError(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendError() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            int count = this.beginBroadcast();

            for(int i = 0; i < count; ++i) {
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    // The error code is the "error" int in data, or 0 when that key is absent. A
                    // null data throws NullPointerException, which the inner catch logs.
                    try {
                        this.getBroadcastItem(i).onConnectingGateRequestError(requestId, data.getInt("error"), "");
                    } catch (RemoteException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }

    }

    @Override
    public final void kill() {
        // Clearing the map and killing the list under one lock stops setCallback from adding an
        // entry in between. After kill the list has unregistered every callback and takes no new
        // registrations.
        HashMap<Integer, IConnectingGateCallback> lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IConnectingGateCallback callback, Object cookie) {
        // Runs when a registered client's process dies; the cookie is the Integer id that
        // setCallback passed to register. The id leaves the map before the callback is
        // unregistered. The handler then gets a message with what 111 and the id in arg1.
        Number id = (Integer)cookie;
        Object lock = this.callbacks;
        synchronized(lock){
            this.callbacks.remove(id);
        }

        this.unregister(callback);
        Message message = new Message();
        message.what = 111;
        message.arg1 = id.intValue();
        IfeDataService.responseHandler.sendMessage(message);
    }

    /**
     * Unregisters nothing. For each broadcast entry whose cookie equals refId, it passes refId and
     * the connecting-gate service type to the request adapter's updateServiceInt, once per
     * matching entry.
     */
    public final void clearCallback(int refId) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogHelper.logConcatInt(refId,"clearCallbackByReferenceId() refId=","IfeDataService");
        try {
            int N = this.beginBroadcast();

            for(int i = 0; i < N; ++i) {
                if (this.getBroadcastCookie(i).equals(refId)) {
                    this.service.requestAdapter.updateServiceInt(refId, ServiceType.SERVICE_CONNECTING_GATE);
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }

    }

    public ConnectingGateCallbackList(IfeDataService service) {
        super();
        this.service = service;
        this.callbacks = new HashMap<>();
    }
}
