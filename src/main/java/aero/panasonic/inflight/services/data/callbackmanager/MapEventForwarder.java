package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.MapEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

/**
 * The map event listener of a BroadcastMapCallbackManager (the phantom R8-merged maplisteners.MapEventHandler,
 * kind 12): an activated map is reported to the remote callback stored under the request's id, the way
 * the manager reports an unsubscribe. A callback whose binder call fails is unregistered.
 */
public final class MapEventForwarder implements MapEventListener {

    public BroadcastMapCallbackManager owner;

    @Override
    public void onActivateMapDone(int id) {
        try {
            int count = owner.remoteCallbacks.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                IFlightMapImageEventCallback cb = (IFlightMapImageEventCallback) owner.remoteCallbacks.getBroadcastItem(i);
                if (cb != null && owner.callbackMap.get(id) == cb) {
                    try {
                        cb.onActivateDone();
                    } catch (RemoteException e) {
                        owner.remoteCallbacks.unregister(cb);
                        Log.exception(e);
                    }
                }
            }
            owner.remoteCallbacks.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
