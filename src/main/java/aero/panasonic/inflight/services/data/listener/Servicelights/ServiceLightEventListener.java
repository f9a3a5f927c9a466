package aero.panasonic.inflight.services.data.listener.Servicelights;

import java.util.List;

/**
 * Receives the passenger service states (attendant call, reading lights) read from IICore.
 */
public interface ServiceLightEventListener {
    void onPesAttendantCallChanged(int attendantCall);

    void onPesReadingLightChanged(List<Integer> readingLights);
}
