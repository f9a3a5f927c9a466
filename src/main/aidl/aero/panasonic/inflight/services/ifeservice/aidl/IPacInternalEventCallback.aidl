package aero.panasonic.inflight.services.ifeservice.aidl;

interface IPacInternalEventCallback {
    void onPacInternalEventUpdate(String msg);
    void onConnectionReset();
}
