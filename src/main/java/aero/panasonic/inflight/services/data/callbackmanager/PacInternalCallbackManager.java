/*
 * Forwards internal events to subscribed clients. It passes each event's data to every callback
 * that is in the broadcast snapshot and still mapped to a subscriber id; the event name is not
 * examined.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

public class PacInternalCallbackManager extends CallbackManager<IPacInternalEventCallback> {

    public static final String SERVER_LOGGING_SET = "core.logging.set";

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void triggerEvent(final Event event) {
        try {
            int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IPacInternalEventCallback listener = mCallbacks.getBroadcastItem(i);
                if (mReferenceCallbackMap.containsValue(listener)) {
                    try {
                        listener.onPacInternalEventUpdate(event.getData());
                    } catch (RemoteException ex) {
                        // The failing client leaves the list but keeps its id mapping, so the base
                        // class's subscribe(eventId) can register it again.
                        mCallbacks.unregister(listener);
                        ex.printStackTrace();
                    }
                }
            }
            mCallbacks.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
