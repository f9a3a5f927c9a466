/*
 * Keeps parental control callbacks per reference id, in a map and in a RemoteCallbackList with the
 * id as cookie, guarded by the map's lock. setCallback replaces or removes a client's callback and
 * kill empties both. A dead client's id is dropped and passed to IfeDataService.responseHandler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class ParentalControlCallbackList extends RemoteCallbackList<IParentalControlCallback> {

    public final HashMap<Integer, IParentalControlCallback> callbacks = new HashMap<>();

    public final void setCallback(final IParentalControlCallback callback, final int referenceId) {
        synchronized (this.callbacks) {
            final IParentalControlCallback prevCallback;
            if (callback != null) {
                this.register(callback, referenceId);
                Log.v("IfeDataService", "Adding Callback");
                prevCallback = this.callbacks.put(referenceId, callback);
            } else {
                prevCallback = callbacks.remove(referenceId);
            }

            // Object identity decides here: setting the same object again leaves its registration,
            // while a null callback unregisters whatever was removed.
            if (prevCallback != null && prevCallback != callback) {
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
    public final void onCallbackDied(final IParentalControlCallback callback, final Object cookie) {
        // Unboxes the Integer id given as the cookie by setCallback.
        final int referenceId = (int) cookie;
        synchronized (this.callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 61;
        message.arg1 = referenceId;
        IfeDataService.responseHandler.sendMessage(message);
    }

}
