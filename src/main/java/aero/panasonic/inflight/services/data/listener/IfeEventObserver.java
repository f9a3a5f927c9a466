package aero.panasonic.inflight.services.data.listener;

import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;
import aero.panasonic.inflight.services.data.listener.settings.SettingsEventListener;

/**
 * Watches the seat's IFE data and passes each kind of change to the listener set for it.
 */
public interface IfeEventObserver {
    void setSystemEventListener(SystemEventListener listener);

    void setMetadataListener(MetadataListener listener);

    void setSettingsEventListener(SettingsEventListener listener);

    void setFlightDataEventListener(FlightDataEventListener listener);

    void setServiceLightsEventListener(ServiceLightEventListener listener);

    void onDestroy();
}
