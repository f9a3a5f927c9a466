package aero.panasonic.inflight.services.ifedataservice.aidl.contentdiscovery;

import aero.panasonic.inflight.services.ifedataservice.aidl.ContentDiscoveryRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.contentdiscovery.IContentDiscoveryCallback;

interface IContentDiscoveryService {
    void registerContentDiscovery(IContentDiscoveryCallback callback, int refId);
    void unregisterContentDiscovery(int refId);
    String sendContentDiscoveryRequest(in ContentDiscoveryRequestParcelable request, int refId, boolean isGlobal);
    void cancelContentDiscoveryRequest(int refId, String requestId);
}
