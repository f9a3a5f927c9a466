/*
 * Broadcasts a system-service update event to the remote callbacks held by the inherited
 * CallbackManager, passing each one the event's data.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

public class SystemServiceCallbackManager extends CallbackManager<ISystemServiceEventCallback> {

    /**
     * Event name for service-change updates; nothing in this class reads it.
     */
    public static final String SERVER_SYSTEM_SERVICE_UPDATE = "core.service_control.service_change";

    @Override
    public void triggerEvent(Event event) {
        try {
            int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                ISystemServiceEventCallback callback = mCallbacks.getBroadcastItem(i);
                // Items in the broadcast list that are not a value in the reference map are
                // skipped.
                if (mReferenceCallbackMap.containsValue(callback)) {
                    try {
                        callback.onSystemServiceEventUpdate(event.getData());
                    } catch (RemoteException e) {
                        // A RemoteException unregisters only that callback, and the loop goes on
                        // to the rest.
                        mCallbacks.unregister(callback);
                        e.printStackTrace();
                    }
                }
            }

            // begin and finish must pair before another broadcast can start on the same list.
            mCallbacks.finishBroadcast();
        } catch (IllegalStateException |
                NullPointerException e) {
            Log.exception(e);
        }
    }
}
