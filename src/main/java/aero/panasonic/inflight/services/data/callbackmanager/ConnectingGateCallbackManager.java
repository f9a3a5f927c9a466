/*
 * Delivers connecting-gate data to subscribed clients. triggerEvent passes the event's data
 * unchanged to each callback that is both in the broadcast snapshot and still mapped to a
 * subscriber id.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IConnectingGateInfoChangedCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

public class ConnectingGateCallbackManager extends CallbackManager<IConnectingGateInfoChangedCallback> {
    /**
     * triggerEvent does not check the two event names in this set; it forwards any event it
     * receives.
     */
    public static Set<String> CONNECTING_GATE_EVENTS = new HashSet<>();

    static {
        CONNECTING_GATE_EVENTS.add("core.connecting_gate.data_update");
        CONNECTING_GATE_EVENTS.add("core.connecting_gate.data_clear");
    }

    @Override
    public void triggerEvent(final Event event) {
        try {
            int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IConnectingGateInfoChangedCallback listener = mCallbacks.getBroadcastItem(i);
                if (mReferenceCallbackMap.containsValue(listener)) {
                    try {
                        listener.onConnectingGateInfoChangedEvent(event.getData());
                    } catch (RemoteException ex) {
                        // A failing client is dropped from the list but keeps its id mapping, so
                        // subscribe(eventId) can register it again.
                        mCallbacks.unregister(listener);
                        Log.exception(ex);
                    }
                }
            }
            mCallbacks.finishBroadcast();
        } catch (IllegalStateException | NullPointerException e) {
            Log.exception(e);
        }
    }
}
