package aero.panasonic.inflight.services.ifeservice.aidl;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;

interface ISystemEventCallback {
    void onSystemEvent(in List<EventDetail> events);
    void onPaStatusChanged(int paStatus);
    void onDecompressionStatusChanged(boolean decompressed);
    void onSubscribeDone();
    void onUnsubscribeDone();
}
