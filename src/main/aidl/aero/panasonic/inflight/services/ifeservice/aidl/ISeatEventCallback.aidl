package aero.panasonic.inflight.services.ifeservice.aidl;

interface ISeatEventCallback {
    void onSeatEvent(int eventId, String json);
    void unSubscribeDone();
    void onConnectionReset();
}
