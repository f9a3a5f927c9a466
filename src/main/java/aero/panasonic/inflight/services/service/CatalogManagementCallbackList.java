/*
 * Registers remote catalog-management callbacks in the binder callback list, with each one's
 * reference id as its cookie, and keeps a map from id to callback. sendSuccess and sendError walk
 * a broadcast and call only the callbacks whose cookie equals the given id. clearAllCallbacks
 * reports each mapped id to the service's request adapter before unregistering it. kill empties
 * the map, and onCallbackDied drops the dead id and posts code 151 to the response handler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogManagementCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Set;

/**
 * A custom Callback Map to map the callback with the remote references.
 */

public final class CatalogManagementCallbackList extends RemoteCallbackList {

    /**
     * Holds at most one callback per reference id, and is also the lock for setCallback,
     * clearAllCallbacks, kill and onCallbackDied.
     */
    public final HashMap<Integer, ICatalogManagementCallback> callbacks = new HashMap<>();

    public final IfeDataService service;

    public CatalogManagementCallbackList(IfeDataService service) {
        super();
        this.service = service;
    }

    /**
     * Calls updateServiceInt for each known reference id, then empties the map. This method
     * takes the map lock and unregisters each mapped callback from the RemoteCallbackList.
     */
    public void clearAllCallbacks() {
        synchronized (callbacks) {
            Set<Integer> keySet = callbacks.keySet();
            for (Integer key : keySet) {
                service.requestAdapter.updateServiceInt(key,
                        ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT);
                // The map is only read inside the loop and cleared afterwards, because removing
                // entries while iterating its keySet would throw ConcurrentModificationException.
                unregister(callbacks.get(key));
            }
            callbacks.clear();
        }
    }

    public void setCallback(ICatalogManagementCallback callback, int referenceId) {
        synchronized (callbacks) {
            ICatalogManagementCallback old;
            if (callback != null) {
                register(callback, referenceId);
                old = callbacks.put(referenceId, callback);
            } else {
                old = callbacks.remove(referenceId);
            }
            // The old callback is unregistered only when it differs from the new one, so
            // re-setting the same object under the same id keeps its registration, and a null
            // callback removes and unregisters whatever was mapped.
            if (old != null && old != callback) {
                unregister(old);
            }
        }
    }

    /**
     * Delivers to every registration whose cookie equals refId; Integer.equals boxes refId, so
     * cookie 7 matches refId 7 and nothing else. A RemoteException from one client is logged and
     * the loop goes on to the rest. An IllegalStateException from beginBroadcast, such as when
     * another broadcast is already open, is logged instead of thrown.
     */
    public void sendSuccess(int refId, String requestId, Bundle bundle) {
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    try {
                        ICatalogManagementCallback callback = (ICatalogManagementCallback) getBroadcastItem(i);
                        callback.onCatalogManagementRequestSuccess(requestId, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e("IfeDataService", "remote call error");
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    /**
     * Uses the same cookie matching and exception handling as sendSuccess, but calls the error
     * callback with the request id and bundle.
     */
    public void sendError(int refId, String requestId, Bundle bundle) {
        try {
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                Integer refIdOfThisCallback = (Integer) getBroadcastCookie(i);
                if (refIdOfThisCallback.equals(refId)) {
                    try {
                        ICatalogManagementCallback callback = (ICatalogManagementCallback) getBroadcastItem(i);
                        callback.onCatalogManagementRequestError(requestId, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e("IfeDataService", "remote call error");
                    }
                }
            }
            finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }


    @Override
    public void kill() {
        synchronized (callbacks) {
            callbacks.clear();
        }
        super.kill();
    }

    @Override
    public void onCallbackDied(IInterface callback, Object cookie) {
        ICatalogManagementCallback cb = (ICatalogManagementCallback) callback;
        int callbackId = (int) cookie;
        synchronized (callbacks) {
            callbacks.remove(callbackId);
        }
        unregister(cb);

        // Code 151 is posted with arg1 set to the dead callback's id, after its map entry and
        // registration are dropped.
        Message message = new Message();
        message.what = 151;
        message.arg1 = callbackId;
        IfeDataService.responseHandler.sendMessage(message);
    }
}
