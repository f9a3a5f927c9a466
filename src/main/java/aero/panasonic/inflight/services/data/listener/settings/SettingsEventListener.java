package aero.panasonic.inflight.services.data.listener.settings;

/**
 * Receives the seat's settings changes read from IICore.
 */
public interface SettingsEventListener {
    void onCapsenseStateChanged(boolean enabled);
}
