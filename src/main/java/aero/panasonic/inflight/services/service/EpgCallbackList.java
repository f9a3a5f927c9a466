/*
 * Registers remote EPG callbacks in the binder callback list under integer ids used as cookies,
 * and keeps a map from id to callback. sendResponse and sendError call only the registrations
 * whose cookie equals the given reference id. clearCallbackByReferenceId reports matching ids to
 * the service's request adapter without touching the clients. kill empties the map and the list,
 * and onCallbackDied drops the dead id and posts code 181 with it to the response handler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IEPGCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * A custom Callback Map to map the callback with the remote references.
 */

public final class EpgCallbackList extends RemoteCallbackList {

    public EpgCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    public final IfeDataService service;

    /**
     * Callbacks by id; this map is also the lock for setCallback, kill and onCallbackDied.
     */
    public final HashMap<Integer, IEPGCallback> callbacks = new HashMap<>();

    public void setCallback(IEPGCallback callback, int callbackId) {
        Log.d("IfeDataService", "IEPGCallback.setCallback()");
        synchronized (callbacks) {
            IEPGCallback old;

            if (callback != null) {
                register(callback, callbackId);
                Log.v("IfeDataService", "Register epgCallback");
                old = callbacks.put(callbackId, callback);
            } else {
                old = callbacks.remove(callbackId);
            }

            // Unregisters the replaced or removed callback, but not when the same object was set
            // again under the same id.
            if (old != null && old != callback) {
                unregister(old);
            }
        }
    }

    /**
     * Calls onEPGRequestSuccess on every registration whose cookie equals refId. A RemoteException
     * is printed and the remaining clients still get the response.
     */
    public void sendResponse(int refId, String requestId, Bundle bundle) {
        Log.v("IfeDataService", "sendResponse() refId=" + refId + ", requestId=" + requestId);
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    try {
                        IEPGCallback callback = (IEPGCallback) getBroadcastItem(i);
                        callback.onEPGRequestSuccess(requestId, bundle);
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

    public void sendError(int refId, String requestId, Bundle bundle) {
        Log.v("IfeDataService", "sendError() refId=" + refId + ", requestId=" + requestId);
        try {
            int count = beginBroadcast();
            // The finally block closes the broadcast even when the loop throws, such as a
            // NullPointerException from a null bundle, which the outer catch logs.
            try {
                for (int i = 0; i < count; i++) {
                    Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                    if (refIdOfThisCallback.equals(refId)) {
                        try {
                            IEPGCallback callback = (IEPGCallback) getBroadcastItem(i);
                            // The error code is the bundle's "error" int, 0 when the key is
                            // absent, and the message argument is an empty string.
                            callback.onEPGRequestError(requestId,
                                    bundle.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                finishBroadcast();
            }
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    @Override
    public void kill() {
        synchronized (callbacks) {
            callbacks.clear();
            // super.kill runs while the map lock is held, so setCallback cannot register a
            // callback in the middle of the teardown.
            super.kill();
        }
    }

    @Override
    public void onCallbackDied(IInterface callback, Object cookie) {
        IEPGCallback cb = (IEPGCallback) callback;
        int callbackId = (int) cookie;
        synchronized (callbacks) {
            callbacks.remove(callbackId);
        }
        unregister(cb);

        Message message = new Message();
        // Code 181 is posted with arg1 set to the dead callback's id.
        message.what = 181;
        message.arg1 = callbackId;
        IfeDataService.responseHandler.sendMessage(message);
    }

    /**
     * Calls updateServiceInt with the EPG service type once for each registration whose cookie
     * equals refId, without notifying or unregistering the client.
     */
    public void clearCallbackByReferenceId(int refId) {
        Log.v("IfeDataService", "clearCallbackByReferenceId() refId=" + refId);
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    service.requestAdapter.updateServiceInt(refId, ServiceType.SERVICE_EPG);
                }
            }
            finishBroadcast();
        } catch (IllegalStateException e) {
            Log.exception(e);
        }
    }
}
