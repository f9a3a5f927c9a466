/*
 * Manages live text news clients. setCallback keeps one callback per reference id in a map and in
 * a RemoteCallbackList whose cookie is that id, and sendRequestSuccess and sendRequestError
 * deliver a request's result to the entries whose cookie matches. clearAll and kill both empty the
 * map, but only clearAll notifies the request adapter for each id. A dead client's id is removed
 * and posted to IfeDataService.responseHandler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.ILiveTextNewsCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

public final class LiveTextNewsCallbackList extends RemoteCallbackList<ILiveTextNewsCallback> {

    /**
     * Maps reference ids to callbacks; every access in this class holds this map's lock.
     */
    public final HashMap<Integer, ILiveTextNewsCallback> callbacks = new HashMap<>();

    public final IfeDataService service;

    public LiveTextNewsCallbackList(final IfeDataService service) {
        this.service = service;
    }

    /**
     * Asks the request adapter to update every tracked reference id for the live text news
     * service, unregisters its callback from the RemoteCallbackList, then forgets the ids.
     */
    public final void clearAll() {
        synchronized (this.callbacks) {
            // Iterates the keys while the lock is held and clears only after the loop, since
            // removing entries inside the loop would break the iteration.
            for (final Integer referenceId : this.callbacks.keySet()) {
                service.requestAdapter.updateServiceInt(referenceId, ServiceType.SERVICE_LIVE_TEXT_NEWS);
                this.unregister(callbacks.get(referenceId));
            }

            callbacks.clear();
        }
    }

    /**
     * A null callback removes the entry for the id. Whatever other binder was stored for the id
     * before is unregistered, so only the map's entry keeps a registration.
     */
    public final void setCallback(final ILiveTextNewsCallback callback, final int referenceId) {
        synchronized (this.callbacks) {
            final ILiveTextNewsCallback prevCallback;
            if (callback != null) {
                this.register(callback, referenceId);
                prevCallback = this.callbacks.put(referenceId, callback);
            } else {
                prevCallback = callbacks.remove(referenceId);
            }

            // A null callback unregisters whatever it removed. Otherwise the old callback is kept
            // when it shares the new binder, because registrations are keyed by binder and
            // unregistering it would drop the new one.
            if (prevCallback != null && (callback == null || prevCallback.asBinder() != callback.asBinder())) {
                this.unregister(prevCallback);
            }
        }
    }

    public final void sendRequestError(final int opaque, final String requestId, final Bundle args) {
        try {
            final int numCallbacks = this.beginBroadcast();

            for (int i = 0; i < numCallbacks; i++) {
                // The int id is boxed and compared by value with each Integer cookie; for id 4 and
                // cookies 4, 9, 4, two clients get the error.
                if (this.getBroadcastCookie(i).equals(opaque)) {
                    try {
                        final ILiveTextNewsCallback callback = this.getBroadcastItem(i);
                        // The whole args bundle is passed; no error code is extracted here.
                        callback.onLiveTextNewsRequestError(requestId, args);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                        Log.e("IfeDataService", "remote call error");
                    }
                }
            }

            this.finishBroadcast();
        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    public final void sendRequestSuccess(final int opaque, final String requestId, final Bundle args) {
        try {
            final int numCallbacks = this.beginBroadcast();
            for (int i = 0; i < numCallbacks; i++) {
                if (this.getBroadcastCookie(i).equals(opaque)) {
                    try {
                        final ILiveTextNewsCallback callback = this.getBroadcastItem(i);
                        callback.onLiveTextNewsRequestSuccess(requestId, args);
                    } catch (final RemoteException e) {
                        e.printStackTrace();
                        Log.e("IfeDataService", "remote call error");
                    }
                }
            }

            this.finishBroadcast();
        } catch (final IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }

    @Override
    public final void kill() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
        }
        // super.kill unregisters all callbacks without calling the request adapter, unlike
        // clearAll.
        super.kill();
    }

    @Override
    public final void onCallbackDied(final ILiveTextNewsCallback callback, final Object cookie) {
        // Unboxes the Integer id that setCallback gave as the cookie.
        final int referenceId = (int) cookie;
        synchronized (this.callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 121;
        message.arg1 = referenceId;

        // Hands the lost id to the service handler in arg1.
        IfeDataService.responseHandler.sendMessage(message);
    }
}
