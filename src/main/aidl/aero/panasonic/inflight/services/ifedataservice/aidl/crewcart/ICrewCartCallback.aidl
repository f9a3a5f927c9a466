package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

interface ICrewCartCallback {
    void onCrewCartsReady();
}
