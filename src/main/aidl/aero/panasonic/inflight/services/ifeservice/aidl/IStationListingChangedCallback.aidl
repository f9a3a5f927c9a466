package aero.panasonic.inflight.services.ifeservice.aidl;

interface IStationListingChangedCallback {
    void onStationListingChangedEvent(String listingMetadata);
    void unSubscribeDone();
    void onConnectionReset();
}
