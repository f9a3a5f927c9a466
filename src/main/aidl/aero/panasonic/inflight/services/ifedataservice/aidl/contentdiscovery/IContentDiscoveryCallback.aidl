package aero.panasonic.inflight.services.ifedataservice.aidl.contentdiscovery;

interface IContentDiscoveryCallback {

}
