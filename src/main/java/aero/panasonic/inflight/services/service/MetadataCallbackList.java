/*
 * Tracks metadata callbacks by int id and mirrors each one in the RemoteCallbackList with the id
 * as its cookie. Callers look up a callback with getCallback and call it themselves. When a client
 * dies, its id is dropped and a message with what 1 and the id in arg1 goes to
 * IfeDataService.responseHandler.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;

import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class MetadataCallbackList extends RemoteCallbackList<IMetadataCallback> {
    public final HashMap<Integer, IMetadataCallback> callbacks = new HashMap<>();

    /**
     * Reads the map without taking its lock; returns null for an id that holds no callback.
     */
    public final IMetadataCallback getCallback(int callbackId) {
        return this.callbacks.get(callbackId);
    }

    /**
     * A null callback removes the id. A replaced entry is unregistered only when it is a different
     * object from the new one.
     */
    public final void setCallback(int callbackId, IMetadataCallback callback) {
        HashMap<Integer, IMetadataCallback> lock = this.callbacks;
        synchronized(lock) {
            IMetadataCallback oldCallback;
            if (callback != null) {
                this.register(callback, callbackId);
                oldCallback = this.callbacks.put(callbackId, callback);
            } else {
                oldCallback = this.callbacks.remove(callbackId);
            }

            if (oldCallback != null && oldCallback != callback) {
                this.unregister(oldCallback);
            }
        }
    }

    @Override
    public final void kill() {
        HashMap<Integer, IMetadataCallback> lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IMetadataCallback callback, Object cookie) {
        Number number = (Integer)cookie;
        HashMap<Integer, IMetadataCallback> lock = this.callbacks;
        synchronized(lock) {
            this.callbacks.remove(number);
        }

        this.unregister(callback);
        Message message = new Message();
        message.what = 1;
        message.arg1 = number.intValue();
        IfeDataService.responseHandler.sendMessage(message);
    }
}
