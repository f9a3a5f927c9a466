/*
 * Routes seat rating results to client callbacks kept in a RemoteCallbackList, each under its
 * Integer reference id as cookie, with a map from id to callback beside it. setCallback swaps a
 * client's callback, and sendResponse6 and sendError call only the entries whose cookie matches
 * the request's id. kill notifies the request adapter for every tracked id before emptying
 * everything. A dead client's id is removed from the map and posted to
 * IfeDataService.responseHandler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatRatingCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class SeatRatingCallbackList extends RemoteCallbackList<ISeatRatingCallback> {

    /**
     * Maps reference ids to callbacks; setCallback and onCallbackDied lock on it.
     */
    public final HashMap<Integer, ISeatRatingCallback> callbacks = new HashMap<>();
    public final IfeDataService service;

    public SeatRatingCallbackList(final IfeDataService service) {
        this.service = service;
    }

    /**
     * A null callback removes the entry for the id. Any other binder stored for the id before is
     * unregistered.
     */
    public final void setCallback(final ISeatRatingCallback callback, final int referenceId) {
        synchronized (this.callbacks) {
            final ISeatRatingCallback prevCallback;
            if (callback != null) {
                this.register(callback, referenceId);
                prevCallback = this.callbacks.put(referenceId, callback);
            } else {
                prevCallback = callbacks.remove(referenceId);
            }

            // Registrations are keyed by binder, so an earlier callback that shares the new binder
            // stays registered; unregistering it would drop the new one.
            if (prevCallback != null && (callback == null || prevCallback.asBinder() != callback.asBinder())) {
                this.unregister(prevCallback);
            }
        }
    }

    public final void sendResponse6(final int opaque, final String requestId, final Bundle args) {
        Log.v("IfeDataService", "sendResponse() refId=" + opaque + ", requestId=" + requestId);

        try {
            final int numCallbacks = this.beginBroadcast();
            // Logs the count and, for each entry, the cookie and the requested id, to trace why a
            // client was or was not called.
            Log.v("IfeDataService", "Begin broadcast " + numCallbacks);
            for (int i = 0; i < numCallbacks; i++) {
                Log.v("IfeDataService", this.getBroadcastCookie(i).toString());
                Log.v("IfeDataService", "ref ID" + opaque);
                // The boxed int is compared by value: with cookies 5, 8 and opaque 8, only the
                // second client is called.
                if (this.getBroadcastCookie(i).equals(opaque)) {
                    try {
                        final ISeatRatingCallback callback = this.getBroadcastItem(i);
                        callback.onSeatRatingDataSuccess(requestId, args);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.finishBroadcast();
        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    /**
     * Unlike the other senders here, any failure other than a client's RemoteException is rethrown
     * wrapped in RuntimeException. A failing client does not end delivery to the rest.
     */
    public final void sendError(int opaque, String requestId, Bundle args) {
        try {
            int numCallbacks = this.beginBroadcast();
            for (int i = 0; i < numCallbacks; i++) {
                if (this.getBroadcastCookie(i).equals(opaque)) {
                    try {
                        final ISeatRatingCallback callback = this.getBroadcastItem(i);
                        callback.onSeatRatingDataError(requestId, args);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void kill() {
        // Locks on and works through the instance held in IfeDataService.seatRatingController, not
        // through this, so the updates use that instance's map and request adapter.
        synchronized (IfeDataService.seatRatingController) {
            final SeatRatingCallbackList callbackList = IfeDataService.seatRatingController;
            for (final Integer referenceId : callbackList.callbacks.keySet()) {
                // Makes one update per tracked id while the ids are still in the map; clearing
                // first would leave none to notify.
                callbackList.service.requestAdapter.updateServiceInt(referenceId, ServiceType.SERVICE_SEAT_RATING);
            }

            callbackList.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(final ISeatRatingCallback callback, final Object cookie) {
        // Unboxes the Integer id given as the cookie by setCallback.
        final int referenceId = (int) cookie;
        synchronized (this.callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 215;
        message.arg1 = referenceId;

        // Passes the lost id to the service handler in arg1.
        IfeDataService.responseHandler.sendMessage(message);
    }

}
