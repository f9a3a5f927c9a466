/*
 * Holds crew-order callbacks from clients, keyed by int id in a map and registered in the
 * RemoteCallbackList with the same id as cookie. notifySuccess and notifyError send a result by
 * broadcasting to every entry whose cookie matches the id. clearCallback reports matching ids to
 * the service's request adapter. setCallback, kill and onCallbackDied change the map only while
 * synchronized on it, which keeps the map in step with the list.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewOrderCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class CrewOrderCallbackList extends RemoteCallbackList<ICrewOrderCallback> {
    public final HashMap<Integer, ICrewOrderCallback> callbacks;
    public final IfeDataService service;

    public final void notifySuccess(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendResponse() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            // The broadcast has to be closed by finishBroadcast. An IllegalStateException from a
            // broadcast already in progress is logged by the outer catch.
            int n = this.beginBroadcast();

            for(int i = 0; i < n; ++i) {
                // The boxed int compares by value with the Integer given at registration, so only
                // callbacks set under this id are called.
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    try {
                        this.getBroadcastItem(i).onCrewOrderRequestSuccess(requestId, data);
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
     * Stores a non-null callback under callbackId, or removes that id when callback is null.
     * Whatever the id held before is unregistered when it is a different object. The check
     * compares references, not binders, so setting the very same proxy again leaves it registered.
     */
    public final void setCallback(ICrewOrderCallback callback, int callbackId) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        Log.d("IfeDataService", "ICrewOrderCallback.setCallback()");
        HashMap<Integer, ICrewOrderCallback> lock = this.callbacks;
        synchronized(lock) {
            ICrewOrderCallback old;
            if (callback != null) {
                this.register(callback, Integer.valueOf(callbackId));
                Log.v("IfeDataService", "Register crewOrderCallback");
                old = this.callbacks.put(callbackId, callback);
            } else {
                old = this.callbacks.remove(callbackId);
            }

            if (old != null && old != callback) {
                this.unregister(old);
            }
        }
    }

    public final void notifyError(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendError() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            int n = this.beginBroadcast();

            for(int i = 0; i < n; ++i) {
                // The error code is the "error" int in data, or 0 when missing. A null data gives
                // 0 as well.
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    try {
                        this.getBroadcastItem(i).onCrewOrderRequestError(requestId, data != null ? data.getInt("error") : 0, "");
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

    @Override
    public final void kill() {
        // Clearing the map and killing the list under the map's lock keeps setCallback from
        // interleaving. After super.kill the list drops every callback and refuses new ones.
        HashMap<Integer, ICrewOrderCallback> lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(ICrewOrderCallback callback, Object cookie) {
        // The cookie is the Integer id that setCallback passed to register.
        Number number = (Integer)cookie;
        HashMap<Integer, ICrewOrderCallback> lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.remove(number);
        }

        // The service's response handler learns of the death through a message with what 171 and
        // the id in arg1.
        this.unregister(callback);
        Message msg = new Message();
        msg.what = 171;
        msg.arg1 = number.intValue();
        IfeDataService.responseHandler.sendMessage(msg);
    }

    /**
     * Removes nothing itself. Every broadcast entry whose cookie equals refId leads to one
     * updateServiceInt call with refId and the crew-order service type.
     */
    public final void clearCallback(int refId) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogHelper.logConcatInt(refId,"clearCallbackByReferenceId() refId=","IfeDataService");
        try {
            int N = this.beginBroadcast();

            for(int i = 0; i < N; ++i) {
                if (this.getBroadcastCookie(i).equals(refId)) {
                    this.service.requestAdapter.updateServiceInt(refId, ServiceType.SERVICE_CREW_ORDER);
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }

    }

    public CrewOrderCallbackList(IfeDataService service) {
        super();
        this.service = service;
        this.callbacks = new HashMap<>();
    }
}
