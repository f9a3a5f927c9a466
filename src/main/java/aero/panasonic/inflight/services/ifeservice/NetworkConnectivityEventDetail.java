package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

/**
 * Local network availability event detail: state is true while the IFE network is reachable.
 */
public class NetworkConnectivityEventDetail extends EventDetail {

    private static final long serialVersionUID = 1L;

    protected boolean state;

    public NetworkConnectivityEventDetail() {
        this.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
    }

    public boolean getState() {
        return state;
    }
}
