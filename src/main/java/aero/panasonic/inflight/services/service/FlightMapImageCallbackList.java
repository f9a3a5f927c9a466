/*
 * Holds flight map image callbacks per reference id, in a map and in a RemoteCallbackList with the
 * id as cookie. setCallback replaces or removes a client's callback and kill empties both and
 * drops the map. A dead client's id is removed and posted to IfeDataService.responseHandler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class FlightMapImageCallbackList extends RemoteCallbackList<IFlightMapImageCallback> {

    /**
     * Not assigned in this class; kill sets it to null after clearing it.
     */
    public HashMap<Integer, IFlightMapImageCallback> callbacks;

    @Override
    public final void kill() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
            super.kill();
        }
        this.callbacks = null;

    }

    public final void setCallback(final IFlightMapImageCallback callback, final int referenceId) {
        synchronized (this.callbacks) {
            final IFlightMapImageCallback prevCallback;
            if (callback != null) {
                this.register(callback, referenceId);
                prevCallback = this.callbacks.put(referenceId, callback);
            } else {
                prevCallback = callbacks.remove(referenceId);
            }

            // Compares the callback objects themselves, so setting the same object again for an id
            // keeps its registration.
            if (prevCallback != null && prevCallback != callback) {
                this.unregister(prevCallback);
            }
        }
    }

    @Override
    public final void onCallbackDied(final IFlightMapImageCallback callback, final Object cookie) {
        final int referenceId = (int) cookie;
        synchronized (this.callbacks) {
            this.callbacks.remove(referenceId);
        }
        this.unregister(callback);

        final Message message = new Message();
        message.what = 21;
        message.arg1 = referenceId;

        IfeDataService.responseHandler.sendMessage(message);
    }

}
