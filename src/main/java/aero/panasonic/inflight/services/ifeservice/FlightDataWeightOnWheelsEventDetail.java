/*
 * Event detail for the weight-on-wheels system event. The constructor tags it with
 * SystemV1Events.WEIGHT_ON_WHEELS, and the static factory builds one carrying a given int state,
 * which getState returns. The value is stored unchanged, with no range check.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

/**
 * Weight-on-wheels event detail, with the state value the system sent.
 */
public class FlightDataWeightOnWheelsEventDetail extends EventDetail {

    private static final long serialVersionUID = 1L;

    protected int state;

    public FlightDataWeightOnWheelsEventDetail() {
        this.myEventId = SystemV1Events.WEIGHT_ON_WHEELS;
    }

    public int getState() {
        return state;
    }

    /**
     * The factory writes the field directly; a detail made with the plain constructor keeps state
     * at 0.
     */
    public static FlightDataWeightOnWheelsEventDetail getFlightDataWeightOnWheelsEventDetail(int state) {
        FlightDataWeightOnWheelsEventDetail detail = new FlightDataWeightOnWheelsEventDetail();
        detail.state = state;
        return detail;
    }
}
