/*
 * Keeps one advertising callback per reference id, both in a map and in the RemoteCallbackList,
 * where the cookie is that id. setCallback swaps or removes a client's callback and kill drops
 * them all. When a client process dies, its entry is removed and IfeDataService.responseHandler is
 * told which id was lost.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAdvertisingCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class AdvertisingCallbackList extends RemoteCallbackList<IAdvertisingCallback> {

    /**
     * Maps each reference id to the callback registered under it; every access in this class holds
     * this map's lock.
     */
    public final HashMap<Integer, IAdvertisingCallback> callbacks = new HashMap<>();

    public final void setCallback(final IAdvertisingCallback callback, final int referenceId) {
        Log.d("IfeDataService", "IAdvertisingCallback.setCallback()");
        synchronized (this.callbacks) {
            final IAdvertisingCallback prevCallback;
            if (callback != null) {
                this.register(callback, referenceId);
                Log.v("IfeDataService", "Register advertisingCallback");
                prevCallback = this.callbacks.put(referenceId, callback);
            } else {
                prevCallback = callbacks.remove(referenceId);
            }

            // Registrations are keyed by binder, so an earlier callback that shares the new one's
            // binder must stay registered; unregistering it would drop the new one too.
            if (prevCallback != null && (callback == null || prevCallback.asBinder() != callback.asBinder())) {
                this.unregister(prevCallback);
            }
        }
    }

    @Override
    public final void kill() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(final IAdvertisingCallback callback, final Object cookie) {
        final int referenceId = (int) cookie;
        synchronized (this.callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 111;
        message.arg1 = referenceId;

        IfeDataService.responseHandler.sendMessage(message);
    }
}
