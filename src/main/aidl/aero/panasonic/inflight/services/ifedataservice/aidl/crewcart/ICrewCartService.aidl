package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.CrewCartRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartCallback;

interface ICrewCartService {
    boolean isCompatible(int major, int minor, String version);
    void registerCrewCartCallback(int clientId, ICrewCartCallback callback);
    void unregisterCrewCartCallback(int clientId);
    String sendCrewCartRequest(int clientId, in CrewCartRequestParcelable request);
}
