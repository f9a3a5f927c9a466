package aero.panasonic.inflight.services.ifeservice.aidl;

interface IMediaPlayerCallback {
    void activatePlayerDone();
    void deactivatePlayer();
}
