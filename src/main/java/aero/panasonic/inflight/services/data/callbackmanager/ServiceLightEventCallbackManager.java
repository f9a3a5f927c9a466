/*
 * Keeps remote service-light event callbacks keyed by an integer reference id. Each callback is
 * held both in a map and in the RemoteCallbackList this class extends, so it can be found again by
 * id. subscribe stores the callback and registers it with its id as cookie. unsubscribe,
 * removeCallback and binder death all remove it by that id. The constructor links a
 * ServiceLightStateListener back to this manager, and getServiceLightEventListener hands that
 * listener out.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;

import java.util.HashMap;
import java.util.List;

public class ServiceLightEventCallbackManager extends RemoteCallbackList<IPesEventCallback> {


    public final ServiceLightStateListener serviceLightListener;
    public final HashMap<Integer, IPesEventCallback> callbacks;
    /**
     * No method in this class reads or sets attendantCall or readingLights.
     */
    public int attendantCall;
    public List<Integer> readingLights;

    public ServiceLightEventCallbackManager() {
        serviceLightListener = new ServiceLightStateListener();
        // The listener gets a back-reference so it can reach this manager and its registered
        // callbacks.
        serviceLightListener.owner = this;
        callbacks = new HashMap<>();
    }

    @Override
    public void onCallbackDied(IPesEventCallback callback, Object cookie) {
        super.onCallbackDied(callback, cookie);
        // The cookie is the reference id passed to register in subscribe, so the cast recovers the
        // map key.
        removeCallback((Integer) cookie);
    }


    public final void removeCallback(int referenceId) {
        Log.i("ServiceLightEventCallbackManager", "clear() " + referenceId);
        unregister(callbacks.remove(referenceId));
    }

    public ServiceLightEventListener getServiceLightEventListener() {
        return serviceLightListener;
    }


    @Override
    public void kill() {
        super.kill();
        // super.kill unregisters every callback; clearing the map keeps the id lookup in step with
        // the now empty list.
        callbacks.clear();
    }


    public void subscribe(int referenceId, IPesEventCallback callback) {
        LogHelper.logConcatInt(referenceId, "subscribe() refId = ", "ServiceLightEventCallbackManager");
        // A second subscribe with the same id replaces the map entry, but the earlier callback
        // stays registered in the list.
        callbacks.put(referenceId, callback);
        register(callback, referenceId);
    }

    public void unsubscribe(int referenceId) {

        LogHelper.logConcatInt(referenceId, "unsubscribe() refId = ", "ServiceLightEventCallbackManager");
        IPesEventCallback removed = callbacks.remove(referenceId);
        if (removed != null) {
            unregister(removed);
        }
    }
}
