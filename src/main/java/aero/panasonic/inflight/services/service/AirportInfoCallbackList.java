/*
 * Keeps remote airport-info callbacks registered in the binder callback list, each under an
 * integer id used as its cookie, and mirrors them in a map keyed by that id. setCallback
 * registers, replaces or removes an entry. kill also empties the shared airport cache.
 * onCallbackDied drops the dead entry and posts a message with code 41 and the id to the service's
 * response handler. All three take the callbacks map's lock.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.util.LruCache;

import java.util.HashMap;

/**
 * A custom Callback Map to map the callback with the remote references.
 */

public final class AirportInfoCallbackList extends RemoteCallbackList {
    public final HashMap<Integer, IAirportInfoCallback> callbacks = new HashMap<>();


    public AirportInfoCallbackList() {
        super();
    }

    public void setCallback(IAirportInfoCallback callback, int callbackId) {

        synchronized (callbacks) {
            IAirportInfoCallback old;

            if (callback != null) {
                register(callback, callbackId);
                Log.v("IfeDataService", "Adding Callback");
                old = callbacks.put(callbackId, callback);
            } else {
                old = callbacks.remove(callbackId);
            }

            // The replaced or removed callback is unregistered only if it is a different object,
            // so setting the same callback twice under id 3 leaves it registered.
            if (old != null && old != callback) {
                unregister(old);
            }
        }
    }

    @Override
    public void kill() {
        synchronized (callbacks) {
            // Clear the airport info cache
            AirportCache.getInstance();
            Log.v("C", "Clearing cache: ");
            LruCache cache = AirportCache.cache;
            if (cache != null) {
                // The lock order here is callbacks first, then the cache, and the static field is
                // set to null once the cache has been emptied.
                synchronized (cache) {
                    AirportCache.cache.evictAll();
                    AirportCache.cache = null;
                }
            }
            callbacks.clear();
            super.kill();
        }
    }

    @Override
    public void onCallbackDied(IInterface callback, Object cookie) {
        IAirportInfoCallback cb = (IAirportInfoCallback) callback;
        int callbackId = (int) cookie;
        synchronized (callbacks) {
            callbacks.remove(callbackId);
        }
        unregister(cb);

        Message message = new Message();
        message.what = 41;
        message.arg1 = callbackId;
        IfeDataService.responseHandler.sendMessage(message);
    }
}
