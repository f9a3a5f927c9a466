/*
 * Holds survey event callbacks keyed by client id beside RemoteCallbackList's registrations; only
 * kill and death handling are defined here, while the map is public and register is inherited. On
 * death it removes the client's entry and, if the service has a system event handler, sends it an
 * unsubscribe message with the client id and the dead callback.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.IInterface;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.HashMap;

public final class SurveyCallbackList extends RemoteCallbackList<ISurveyEventCallback> {
    public final HashMap<Integer, ISurveyEventCallback> callbacks = new HashMap<>();
    public final IfeService service;

    public SurveyCallbackList(IfeService service) {
        this.service = service;
    }

    @Override // android.os.RemoteCallbackList
    public final void kill() {
        synchronized (this.callbacks) {
            this.callbacks.clear();
            super.kill();
        }
    }

    @Override // android.os.RemoteCallbackList
    public final void onCallbackDied(ISurveyEventCallback iface, Object cookie) {
        ISurveyEventCallback iSurveyEventCallback = iface;
        // Registrations must use an Integer client id as cookie, or this cast throws
        // ClassCastException.
        Integer clientId = (Integer) cookie;
        String str = IfeService.REMOTE_SERVICE_ACTION;
        Log.v("IfeService", "UnSubscribing Survey events as callback died" + String.valueOf(clientId));
        synchronized (this.callbacks) {
            this.callbacks.remove(clientId);
        }
        StringBuilder builder = LogHelper.logDebugAndNewBuilder("IfeService", "Calling unsubscribe for Survey callback", "Thread count: ");
        Message msg = LogHelper.newThreadCountMessage(builder, "IfeService");
        msg.what = IfeEventHandler.MSG_SURVEY_EVENT_UNSUBSCRIBE;
        msg.arg1 = clientId.intValue();
        msg.obj = iSurveyEventCallback;
        Handler systemEventHandler = this.service.systemEventHandler;
        // With a null handler the unsubscribe message is not sent.
        if (systemEventHandler != null) {
            systemEventHandler.sendMessage(msg);
        }
    }
}
