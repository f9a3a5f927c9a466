/*
 * Keeps remote settings-event callbacks keyed by an integer reference id. Each callback is stored
 * in a map as well as in the RemoteCallbackList this class extends, so it can be found and
 * unregistered by id. subscribe stores and registers a callback with its id as cookie.
 * unsubscribe, removeCallback and binder death take it out by that id, and kill empties both. The
 * constructor wires a SettingsStateListener back to this manager, and it is exposed as the
 * SettingsEventListener.
 */
package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.ExcludeFromJacocoGeneratedReport;
import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;
import aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback;
import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteCallbackList;

import java.util.HashMap;

public class SettingsEventCallbackManager extends RemoteCallbackList<ISettingsEventCallback> {


    public final SettingsStateListener settingsListener;
    public final HashMap<Integer, ISettingsEventCallback> callbacks;
    /**
     * No method in this class reads or sets this flag.
     */
    public boolean capsenseEnabled;

    public SettingsEventCallbackManager() {
        settingsListener = new SettingsStateListener();
        settingsListener.callbackManager = this;
        callbacks = new HashMap<>();
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void onCallbackDied(ISettingsEventCallback callback, Object cookie) {
        super.onCallbackDied(callback, cookie);
        // The cookie is the id registered in subscribe, so the cast gives back the map key.
        removeCallback((Integer) cookie);
    }

    public final void removeCallback(int referenceId) {
        Log.i("SettingsEventCallbackManager", "clear() " + referenceId);
        unregister(callbacks.remove(referenceId));
    }

    public SettingsEventListener getSettingsEventListener() {
        return settingsListener;
    }


    @Override
    public void kill() {
        super.kill();
        callbacks.clear();
    }

    public void subscribe(int referenceId, ISettingsEventCallback callback) {
        // The count logged is the number of ids held before this one is added.
        Log.v("SettingsEventCallbackManager", "subscribe() refId = " + referenceId + ", count: " + callbacks.size());
        // Reusing an id replaces the map entry, and the earlier callback stays registered in the
        // list.
        callbacks.put(referenceId, callback);
        register(callback, referenceId);
    }

    public void unsubscribe(int referenceId) {

        LogHelper.logConcatInt(referenceId, "unsubscribe() refId = ", "SettingsEventCallbackManager");
        ISettingsEventCallback removed = callbacks.remove(referenceId);
        if (removed != null) {
            unregister(removed);
        }
    }
}
