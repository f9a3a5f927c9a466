/*
 * Event detail for the decompression system event. The constructor tags it with
 * SystemV1Events.DECOMPRESSION, and getState returns the protected boolean state, which stays
 * false unless the package or a subclass sets it.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

/**
 * Decompression event detail: state is true while decompression is on.
 */
public class FlightDataDecompressionEventDetail extends EventDetail {

    private static final long serialVersionUID = 1L;

    protected boolean state;

    public FlightDataDecompressionEventDetail() {
        this.myEventId = SystemV1Events.DECOMPRESSION;
    }

    public boolean getState() {
        return state;
    }
}
