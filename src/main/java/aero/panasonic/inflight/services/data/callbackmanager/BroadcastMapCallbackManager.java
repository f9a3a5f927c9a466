/*
 * Tracks flight-map image subscribers by subscriber id and keeps the same callbacks in a
 * RemoteCallbackList. The id map finds a client's callback, and the RemoteCallbackList holds the
 * binder registration. Subscribe adds a callback to both. Unsubscribe first sends onUnsuscribeDone
 * to the matching client, then drops it from both.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.MapEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * Keeps its own id-to-callback map and RemoteCallbackList rather than extending CallbackManager.
 * Map events go to a MapEventForwarder whose owner is this manager.
 */
public class BroadcastMapCallbackManager {
    public final HashMap callbackMap;
    public final RemoteCallbackList remoteCallbacks;
    public final MapEventForwarder listener;

    public BroadcastMapCallbackManager() {
        callbackMap = new HashMap<>();
        remoteCallbacks = new RemoteCallbackList<>();
        // The forwarder gets this manager as its owner before it is stored, so every caller of
        // getListener receives an instance already bound to this manager.
        MapEventForwarder handler = new MapEventForwarder();
        handler.owner = this;
        listener = handler;
    }

    public MapEventListener getListener() {
        return listener;
    }

    public void subscribe(int id, IFlightMapImageEventCallback callback) {
        LogHelper.logConcatInt(id, "subscribe() ", "BroadcastMapCallbackManager");
        // A null callback is ignored and leaves no map entry for the id.
        if (callback != null) {
            callbackMap.put(id, callback);
            remoteCallbacks.register(callback);
        }
    }

    /**
     * Re-registers the callback already stored for this id; an unknown id does nothing.
     */
    public void subscribe(int id) {
        if (callbackMap.containsKey(id)) {
            subscribe(id, (IFlightMapImageEventCallback) callbackMap.get(id));
        }

    }

    public void unsubscribe(int id) {
        if (callbackMap.containsKey(id)) {
            IFlightMapImageEventCallback callback = (IFlightMapImageEventCallback) callbackMap.get(id);

            try {
                // beginBroadcast takes a snapshot of the registered callbacks and must be paired
                // with finishBroadcast; starting a nested broadcast on the same list throws
                // IllegalStateException, which is caught below.
                int N = remoteCallbacks.beginBroadcast();

                for (int i = 0; i < N; ++i) {
                    IFlightMapImageEventCallback cb = (IFlightMapImageEventCallback) remoteCallbacks.getBroadcastItem(i);
                    // Only the item that is the same object as the id's stored callback is told
                    // the unsubscribe is done; other subscribers are skipped.
                    if (cb != null && callbackMap.get(id) == cb) {
                        try {
                            cb.onUnsuscribeDone();
                        } catch (RemoteException e) {
                            remoteCallbacks.unregister(cb);
                            e.printStackTrace();
                        }
                    }
                }

                remoteCallbacks.finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }

            // Removal from the map and the list happens after the broadcast, whether or not the
            // notification succeeded.
            callbackMap.remove(id);
            remoteCallbacks.unregister(callback);
        }

    }

}
