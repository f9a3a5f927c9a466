/*
 * Fans system events out to remote callbacks: each listener method asks subscribers for the
 * callbacks subscribed to its event, then calls each one in turn over the binder. Subscriptions
 * and callbacks both live in the assigned callbackManager.
 */
package favorites;

import aero.panasonic.inflight.services.data.callbackmanager.SystemEventCallbackManager;
import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.Set;

/**
 * The system event listener of a SystemEventCallbackManager (R8-merged listener, kind 13): a PA or
 * decompression change read from IICore goes to every callback subscribed to that event. A callback
 * whose binder call fails is unregistered.
 */
public final class SystemEventForwarder implements SystemEventListener {

    /**
     * Must be assigned before any event arrives, because subscribers and the failure paths
     * dereference it without a null check.
     */
    public SystemEventCallbackManager callbackManager;

    public SystemEventForwarder(int kind, boolean merged) {
    }

    @Override
    public void onPaStatusChanged(int paStatus) {
        // The loop walks a fresh list, so unregistering a failed callback mid-loop does not
        // disturb it, and the remaining callbacks still get the status.
        for (ISystemEventCallback cb : subscribers(SystemV1Events.PA)) {
            try {
                cb.onPaStatusChanged(paStatus);
            } catch (RemoteException e) {
                callbackManager.unregister(cb);
                Log.exception(e);
            }
        }
    }

    @Override
    public void onDecompressionStatusChanged(boolean decompressed) {
        for (ISystemEventCallback cb : subscribers(SystemV1Events.DECOMPRESSION)) {
            try {
                cb.onDecompressionStatusChanged(decompressed);
            } catch (RemoteException e) {
                callbackManager.unregister(cb);
                Log.exception(e);
            }
        }
    }

    @Override
    public void onError(String message) {
        // Errors are only logged, and no subscriber is told.
        Log.e("SystemEventCallbackManager", "onError() " + message);
    }

    private java.util.List<ISystemEventCallback> subscribers(SystemV1Events event) {
        java.util.List<ISystemEventCallback> list = new java.util.ArrayList<>();
        // Subscriptions are keyed by the event's ordinal and hold callback ids. An event with no
        // subscription set, or an id whose callback is gone, adds nothing.
        Set<Integer> ids = callbackManager.eventSubscriptions.get(event.ordinal());
        if (ids != null) {
            for (Integer id : ids) {
                ISystemEventCallback cb = callbackManager.callbacks.get(id);
                if (cb != null) list.add(cb);
            }
        }
        return list;
    }
}
