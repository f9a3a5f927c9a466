package aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;

interface IMetadataService {
    boolean isCompatible(int major, int minor, String build);
    void registerMetadataCallback(IMetadataCallback callback, int role, boolean groundMode);
    void unregisterMetadataCallback(int role);
    String sendMetadataRequest(in MetadataRequestParcelable requestParcelable, int role, boolean groundMode);
}
