/*
 * Forwards EPG change events to subscribed clients. It turns the event name into the ordinal of
 * its EPGEvent constant and sends that code together with the event data.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.data.fs.event.Event;
import aero.panasonic.inflight.services.ifeservice.aidl.IEPGEventCallback;
import aero.panasonic.inflight.services.ifeservice.internal.EPGEvent;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class EPGCallbackManager extends CallbackManager<IEPGEventCallback> {

    /**
     * Only one name is mapped. Clients receive the constant's ordinal, so reordering EPGEvent
     * changes the codes they see.
     */
    public static Map<String, EPGEvent> EPG_EVENT = new HashMap<>();

    static {
        EPG_EVENT.put("core.extv.data_change", EPGEvent.EX_TV_DATA_CHANGE);
    }

    @Override
    @ExcludeFromJacocoGeneratedReport
    public void triggerEvent(final Event event) {
        try {
            int N = mCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IEPGEventCallback listener = mCallbacks.getBroadcastItem(i);
                if (mReferenceCallbackMap.containsValue(listener)) {
                    try {
                        // A name missing from EPG_EVENT makes the lookup return null, and the
                        // NullPointerException from ordinal() is caught and logged by the outer
                        // handler.
                        listener.onEPGEventUpdate(EPG_EVENT.get(event.getEventName()).ordinal(), event.getData());
                    } catch (RemoteException ex) {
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
