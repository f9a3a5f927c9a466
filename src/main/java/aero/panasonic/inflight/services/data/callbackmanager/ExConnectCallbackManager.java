/*
 * Sends external-connectivity change events to subscribed clients as an integer code plus the
 * event data. The code is the ordinal of the ExConnectEvent mapped from the event name. A callback
 * receives events only if it is in the inherited RemoteCallbackList and is also mapped to a
 * subscriber id.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IExConnectEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class ExConnectCallbackManager extends CallbackManager<IExConnectEventCallback> {

    /**
     * Three event names are mapped, each to its own ExConnectEvent; an unlisted name makes the
     * lookup return null and leads to the NullPointerException path below.
     */
    public static Map<String, ExConnectEvent> EX_CONNECT_EVENTS = new HashMap<>();

    static {
        EX_CONNECT_EVENTS.put("core.exconnect.global_conn_enabled_change", ExConnectEvent.GLOBAL_CONNECTIVITY_STATUS);
        EX_CONNECT_EVENTS.put("core.exconnect.total_coverage_remaining_change", ExConnectEvent.TOTAL_COVERAGE_REMAINING);
        EX_CONNECT_EVENTS.put("core.exconnect.time_until_coverage_change_change", ExConnectEvent.TIME_UNTIL_COVERAGE_CHANGE);
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void triggerEvent(final Event event) {
        try {
            int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IExConnectEventCallback listener = mCallbacks.getBroadcastItem(i);
                if (mReferenceCallbackMap.containsValue(listener)) {
                    try {
                        listener.onExConnectEventUpdate(EX_CONNECT_EVENTS.get(event.getEventName()).ordinal(), event.getData());
                    } catch (RemoteException ex) {
                        // The failed client is unregistered but stays in the id map, so it
                        // receives no events until it is registered again.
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
