package aero.panasonic.inflight.services.ifeservice.aidl;

interface IIfeServiceEventCallback {
    void onConnectionStateChange(int connectionState, String msg);
    void onIfeServiceEvent(int eventId, String msg);
}
