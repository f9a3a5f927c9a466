/*
 * Tracks remote system-event callbacks by reference id and, for each event code, the set of
 * reference ids that asked for it. subscribe adds the id to the set of every listed event and
 * registers the callback with the id as cookie. unsubscribe takes the id out of the listed events,
 * unregisters the callback only once no event set still holds that id, then calls
 * onUnsubscribeDone on the passed callback. removeCallback and binder death purge the id from the
 * callback map and from every event set. The SystemEventForwarder built in the constructor gets a
 * back-reference to this manager and is handed out as the SystemEventListener.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import favorites.SystemEventForwarder;

public class SystemEventCallbackManager extends RemoteCallbackList<ISystemEventCallback> {


    public final SystemEventForwarder systemListener;

    public final HashMap<Integer, ISystemEventCallback> callbacks;
    /**
     * Maps an event code to the reference ids subscribed to it. unsubscribe removes sets it
     * empties, but removeCallback can leave empty sets behind.
     */
    public final HashMap<Integer, Set<Integer>> eventSubscriptions;

    public SystemEventCallbackManager() {
        systemListener = new SystemEventForwarder(13, false);
        systemListener.callbackManager = this;
        callbacks = new HashMap<>();
        eventSubscriptions = new HashMap<>();
    }

    @Override
    public void onCallbackDied(ISystemEventCallback callback, Object cookie) {
        super.onCallbackDied(callback, cookie);
        // The cookie is the reference id given to register in subscribe.
        removeCallback((Integer) cookie);
    }

    public final void removeCallback(int referenceId) {
        Log.i("SystemEventCallbackManager", "clear() " + referenceId);
        unregister(callbacks.remove(referenceId));
        // Each event's set drops the id; sets left empty stay in the map.
        for (Set<Integer> callbackList : eventSubscriptions.values()) {
            callbackList.remove(referenceId);
        }
    }

    public SystemEventListener getSystemEventListener() {
        return systemListener;
    }

    @Override
    public void kill() {
        super.kill();
        callbacks.clear();
        eventSubscriptions.clear();
    }

    public void subscribe(int referenceId, List<Integer> events, ISystemEventCallback callback) {
        Log.v("SystemEventCallbackManager", "subscribe() refId = " + referenceId + ", events = " + events.toString());

        // Example: subscribe(5, [1, 2]) yields eventSubscriptions {1: {5}, 2: {5}} and callbacks
        // {5: callback}; a repeated event in the list just re-adds 5 to the same set.
        for (Integer event : events) {
            if (!eventSubscriptions.containsKey(event)) {
                eventSubscriptions.put(event, new HashSet<Integer>());
            }
            Set<Integer> eventCallbacks = eventSubscriptions.get(event);
            eventCallbacks.add(referenceId);
        }


        callbacks.put(referenceId, callback);
        register(callback, referenceId);
    }

    public void unsubscribe(int referenceId, List<Integer> events, ISystemEventCallback callback) {

        Log.v("SystemEventCallbackManager", "unsubscribe() refId = " + referenceId + ", events = " + events.toString());

        for (Integer event : events) {
            if (!eventSubscriptions.containsKey(event)) {
                continue;
            }
            Set<Integer> eventCallbacks = eventSubscriptions.get(event);
            eventCallbacks.remove(referenceId);

            // Removing empty sets keeps the scan below to events that still have subscribers.
            if (eventCallbacks.isEmpty()) {
                eventSubscriptions.remove(event);
            }
        }

        // Example: after subscribe(5, [1, 2]), unsubscribe(5, [1]) leaves {2: {5}}, so 5 is still
        // found and its callback stays registered; a later unsubscribe(5, [2]) empties the map and
        // the callback is unregistered.
        boolean registered = false;
        for (Set<Integer> eventCallbacks : eventSubscriptions.values()) {
            if (eventCallbacks.contains(referenceId)) {
                registered = true;
                break;
            }
        }

        if (!registered) {
            ISystemEventCallback removed = callbacks.remove(referenceId);
            if (removed != null) {
                unregister(removed);
            }
        }

        // The callback argument is used only for this acknowledgement and is not compared with the
        // stored one; a RemoteException here is printed and otherwise ignored.
        if (callback != null) {
            try {
                callback.onUnsubscribeDone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
