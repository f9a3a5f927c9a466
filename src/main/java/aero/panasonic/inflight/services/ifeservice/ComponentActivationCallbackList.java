/*
 * Tracks one remote component activation callback per component id and registers each with the
 * RemoteCallbackList, using the id as its cookie so a death notice can name the id.
 * setComponentCallback replaces or clears an id's callback under the map lock, and kill clears the
 * map and disables the list. When a client process dies, onCallbackDied drops its map entry and
 * posts an unsubscribe message carrying the id and the dead callback to the service's
 * systemEventHandler.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class ComponentActivationCallbackList extends RemoteCallbackList {

    /**
     * Each method here locks on this map's own monitor, and a null callback is never stored in it.
     */
    public final HashMap<Integer, IComponentActivationCallback> callbacksById = new HashMap();
    public final IfeService service;

    public ComponentActivationCallbackList(IfeService service) {
        super();
        this.service = service;
    }

    public final void setComponentCallback(int componentId, IComponentActivationCallback callback) {
        LogHelper.logConcatInt(componentId, "setCallback(): ", "IfeService");
        synchronized (this.callbacksById) {
            IComponentActivationCallback oldCallback;
            if (callback != null) {
                // The id is boxed to an Integer cookie, which onCallbackDied casts back.
                register(callback, componentId);
                oldCallback = this.callbacksById.put(componentId, callback);
            } else {
                oldCallback = this.callbacksById.remove(componentId);
            }
            // Skipping the same binder keeps a repeat registration from unregistering itself.
            if (oldCallback != null && (callback == null || oldCallback.asBinder() != callback.asBinder())) {
                unregister(oldCallback);
            }
        }
    }

    @Override
    public final void kill() {
        synchronized (this.callbacksById) {
            this.callbacksById.clear();
            // This runs under the same lock, so no setComponentCallback can register between the
            // clear and the disable; after kill, register calls on this list fail.
            super.kill();
        }
    }

    @Override
    public final void onCallbackDied(IInterface callbackInterface, Object cookie) {
        IComponentActivationCallback callback = (IComponentActivationCallback) callbackInterface;
        Integer registrationId = (Integer) cookie;
        Log.v("IfeService", "UnSubscribing Component activation events as callback died" + registrationId);
        synchronized (this.callbacksById) {
            this.callbacksById.remove(registrationId);
        }
        Message msg = LogHelper.newThreadCountMessage(LogHelper.logDebugAndNewBuilder("IfeService", "Calling unsubscribe for Component activation callback", "Thread count: "), "IfeService");
        msg.what = IfeEventHandler.MSG_TYPE_COMPONENTACTIVATIONEVENT_UNSUBSCRIBE;
        msg.arg1 = registrationId;
        msg.obj = callback;
        Handler handler = this.service.systemEventHandler;
        // With no handler the unsubscribe message is dropped, and only the map entry is removed.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
}
