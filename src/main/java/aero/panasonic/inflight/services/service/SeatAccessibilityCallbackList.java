/*
 * Keeps seat-accessibility callbacks keyed by int id, each registered in the RemoteCallbackList
 * with that id as cookie, and delivers results to the entries whose cookie matches. notifySuccess
 * logs the broadcast size and every cookie it checks. notifyError passes the Bundle to the client
 * as it is, without reading an error code from it. kill works on the static
 * IfeDataService.seatAccessibilityController, reporting each stored id to the request adapter
 * before clearing. onCallbackDied posts a message with what 301.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatAccessibilityCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.LogMessages;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;

public final class SeatAccessibilityCallbackList extends RemoteCallbackList<ISeatAccessibilityCallback> {

    public final HashMap<Integer, ISeatAccessibilityCallback> callbacks;
    public final IfeDataService service;

    /**
     * Stores a non-null callback under refId, or removes the id when callback is null. The earlier
     * entry is unregistered only when it is a different object; this method logs nothing.
     */
    public final void setCallback(ISeatAccessibilityCallback callback, int refId) {
        HashMap<Integer, ISeatAccessibilityCallback> lock = this.callbacks;
        synchronized(lock) {
            ISeatAccessibilityCallback old;
            if (callback != null) {
                this.register(callback, Integer.valueOf(refId));
                old = this.callbacks.put(refId, callback);
            } else {
                old = this.callbacks.remove(refId);
            }

            if (old != null && old != callback) {
                this.unregister(old);
            }
        }
    }

    public final void notifySuccess(int cookie, String requestId, Bundle data) {
        String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
        LogMessages.logRefIdAndRequestId(cookie, "sendResponse() refId=", ", requestId=", requestId,
                "IfeDataService");
        try {
            int n = this.beginBroadcast();
            Log.v("IfeDataService", "Begin broadcast " + n);

            for(int i = 0; i < n; ++i) {
                // A null cookie would throw NullPointerException in toString, which the outer
                // catch logs.
                Object broadcastCookie = this.getBroadcastCookie(i);

                Log.v("IfeDataService", broadcastCookie.toString());
                Log.v("IfeDataService", "ref ID" + cookie);

                // The boxed int matches by value, so only callbacks set under this id receive the
                // data.
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    try {
                        this.getBroadcastItem(i).onSeatAccessibilityDataSuccess(requestId, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.e("IfeDataService", e.toString());
            Log.exception(e);
        }

    }

    public final void notifyError(int cookie, String requestId, Bundle data) {
        try {
            int n = this.beginBroadcast();

            for(int i = 0; i < n; ++i) {
                // The Bundle goes to the client unchanged, and a RemoteException is logged as text
                // at error level.
                if (this.getBroadcastCookie(i).equals(cookie)) {
                    try {
                        this.getBroadcastItem(i).onSeatAccessibilityDataError(requestId, data);
                    } catch (RemoteException e) {
                        Log.e("IfeDataService", e.toString());
                    }
                }
            }
            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            String extrasKey = IfeDataService.BUNDLE_EXTRAS_DATA;
            Log.e("IfeDataService", e.toString());
        }

    }

    @Override
    public final void kill() {
        // Locks and reads the static IfeDataService.seatAccessibilityController rather than this.
        // It passes each stored id, with the seat-accessibility service type, to updateServiceInt,
        // then clears that map and kills this list.
        synchronized (IfeDataService.seatAccessibilityController) {
            SeatAccessibilityCallbackList callbacks = IfeDataService.seatAccessibilityController;
            Iterator<?> callback = callbacks.callbacks.keySet().iterator();
            Number refId;
            while (callback.hasNext()) {
                refId = (Integer) callback.next();
                callbacks.service.requestAdapter.updateServiceInt(refId.intValue(), ServiceType.SERVICE_SEAT_ACCESSIBILITY);
            }
            callbacks.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(ISeatAccessibilityCallback callback, Object refId) {
        // The cookie is unboxed to an int. The map entry goes first, then the registration, and
        // then the handler gets what 301 with the id in arg1.
        int id = (int) refId;
        synchronized (callbacks) {
            this.callbacks.remove(id);
        }
        this.unregister(callback);
        Message message = new Message();
        message.what = 301;
        message.arg1 = id;
        IfeDataService.responseHandler.sendMessage(message);
    }

    public SeatAccessibilityCallbackList(IfeDataService service) {
        super();
        this.service = service;
        this.callbacks = new HashMap<>();
    }
}
