package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.Servicelights.ServiceLightEventListener;

import java.util.List;

/**
 * The service-light listener of a ServiceLightEventCallbackManager (the R8-merged gms
 * signin.internal.j_2, kind 11). IPesEventCallback declares no method, so the latest attendant call
 * and reading light states are kept in the manager.
 */
public final class ServiceLightStateListener implements ServiceLightEventListener {

    public ServiceLightEventCallbackManager owner;

    @Override
    public void onPesAttendantCallChanged(int attendantCall) {
        owner.attendantCall = attendantCall;
    }

    @Override
    public void onPesReadingLightChanged(List<Integer> readingLights) {
        owner.readingLights = readingLights;
    }
}
