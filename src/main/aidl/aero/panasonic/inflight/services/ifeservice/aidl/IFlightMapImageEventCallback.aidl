package aero.panasonic.inflight.services.ifeservice.aidl;

interface IFlightMapImageEventCallback {
    void onFlightMapImageAvailableResolutionUpdate(String data);
    void onActivateDone();
    void onDeactivateDone();
    void onUnsuscribeDone();
}
