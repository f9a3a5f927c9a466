/*
 * Holds routes-info callbacks keyed by int id, each registered in the RemoteCallbackList with that
 * id as cookie. notifySuccess and notifyError deliver a result to the entries whose cookie equals
 * the id. clearCallback reports matching ids to the service's request adapter. onCallbackDied
 * removes a dead client and posts a message to IfeDataService.responseHandler. The callbacks map
 * is the lock for setCallback, kill and onCallbackDied.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IRoutesInfoCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class RoutesInfoCallbackList extends RemoteCallbackList<IRoutesInfoCallback> {
    public final HashMap<Integer, IRoutesInfoCallback> callbacks;
    public final IfeDataService service;

    public final void notifyError(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendError() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            // The broadcast has to be closed with finishBroadcast. A second concurrent
            // beginBroadcast throws IllegalStateException, which the outer catch logs.
            int count = this.beginBroadcast();

            for(int i = 0; i < count; ++i) {
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    // The error code is the "error" int in data, or 0 when missing. A null data
                    // throws NullPointerException, which the inner catch logs.
                    try {
                        this.getBroadcastItem(i).onRoutesInfoRequestError(requestId, data.getInt("error"), "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        Log.exception(e);
                    }
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }

    }

    /**
     * A non-null callback is registered and stored under refId, and null removes that id. The
     * previous entry is unregistered when callback is null or its binder differs. A new proxy
     * object for the same client binder leaves the client registered.
     */
    public final void setCallback(IRoutesInfoCallback callback, int refId) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        Log.d("IfeDataService", "IRoutesInfoCallback.setCallback()");
        HashMap<Integer, IRoutesInfoCallback> lock = this.callbacks;
        synchronized(lock) {
            IRoutesInfoCallback oldCallback;
            if (callback != null) {
                this.register(callback, Integer.valueOf(refId));
                Log.v("IfeDataService", "Register routesCallback");
                oldCallback = this.callbacks.put(refId, callback);
            } else {
                oldCallback = this.callbacks.remove(refId);
            }

            if (oldCallback != null && (callback == null || oldCallback.asBinder() != callback.asBinder())) {
                this.unregister(oldCallback);
            }
        }
    }

    public final void notifySuccess(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendResponse() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            int count = this.beginBroadcast();

            for(int i = 0; i < count; ++i) {
                // The int is boxed, so matching is by value against the Integer cookie set in
                // setCallback.
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    try {
                        this.getBroadcastItem(i).onRoutesInfoRequestSuccess(requestId, data);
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

    /**
     * Unregisters nothing. For each entry whose cookie equals refId it passes refId and the
     * routes-info service type to updateServiceInt. Unlike the notify methods, it catches only
     * IllegalStateException.
     */
    public final void clearCallback(int refId) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogHelper.logConcatInt(refId,"clearCallbackByReferenceId() refId=","IfeDataService");
        try {
            int N = this.beginBroadcast();

            for(int i = 0; i < N; ++i) {
                if (this.getBroadcastCookie(i).equals(refId)) {
                    this.service.requestAdapter.updateServiceInt(refId, ServiceType.SERVICE_ROUTES_INFO);
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException e) {
            Log.exception(e);
        }

    }

    @Override
    public final void kill() {
        // Map clearing and list killing share one lock with setCallback. After kill no callback
        // stays registered and new registrations are refused.
        HashMap<Integer, IRoutesInfoCallback> lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IRoutesInfoCallback callback, Object cookie) {
        // The cookie is the Integer id given to register. After the map entry and registration go,
        // a message with what 181 and the id in arg1 tells the response handler.
        Number id = (Integer)cookie;
        Object lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.remove(id);
        }

        this.unregister(callback);
        Message message = new Message();
        message.what = 181;
        message.arg1 = id.intValue();
        IfeDataService.responseHandler.sendMessage(message);
    }


    public RoutesInfoCallbackList(IfeDataService service) {
        super();
        this.service = service;
        this.callbacks = new HashMap<>();
    }
}
