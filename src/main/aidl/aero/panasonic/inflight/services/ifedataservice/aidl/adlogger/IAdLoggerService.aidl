package aero.panasonic.inflight.services.ifedataservice.aidl.adlogger;

import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerCallback;

interface IAdLoggerService {
    boolean isCompatible(int targetApiLevel, int targetDbVersion);
    void registerObteBexCallback(int appId, IAdLoggerCallback cb);
    String sendObteBexRequest(int appId, in AdLoggerRequestParcelable request);
    void unregisterObteBexCallback(int appId);
}
