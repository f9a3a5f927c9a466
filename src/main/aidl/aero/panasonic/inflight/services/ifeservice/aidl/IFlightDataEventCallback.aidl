package aero.panasonic.inflight.services.ifeservice.aidl;

interface IFlightDataEventCallback {
    void onFlightDataEventUpdate(int eventId, String msg);
    void onUnsuscribeDone();
    void onConnectionReset();
}
