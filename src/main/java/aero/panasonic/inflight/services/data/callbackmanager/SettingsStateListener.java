package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;

/**
 * The settings listener of a SettingsEventCallbackManager (the phantom R8-merged
 * app.bridge2.DispatchHandler, kind 13). ISettingsEventCallback declares no method, so the latest
 * capsense state is kept in the manager.
 */
public final class SettingsStateListener implements SettingsEventListener {

    public SettingsEventCallbackManager callbackManager;

    @Override
    public void onCapsenseStateChanged(boolean enabled) {
        callbackManager.capsenseEnabled = enabled;
    }
}
