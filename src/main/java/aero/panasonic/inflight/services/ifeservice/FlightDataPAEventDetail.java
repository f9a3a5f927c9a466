/*
 * Describes a PA event. The constructor tags every instance with SystemV1Events.PA through the
 * inherited myEventId, and the static factory fills in the state code.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

public class FlightDataPAEventDetail extends EventDetail {

    private static final long serialVersionUID = 4300217957887218048L;

    /**
     * Apart from STATE_OFF, each value is a distinct single bit.
     */
    public static final int STATE_OFF = 0;
    public static final int STATE_AUDIO = 1;
    public static final int STATE_VIDEO = 2;
    public static final int STATE_VIDEO_ANNOUNCEMENT = 4;
    public static final int STATE_OTHER = 8;

    /**
     * Has no setter; it is set by the factory, by subclasses or by code in the same package.
     */
    protected int state;
    private String zonalPAState;

    public FlightDataPAEventDetail() {
        this.myEventId = SystemV1Events.PA;
    }

    public int getState() {
        return state;
    }

    public String getZonalPAState() {
        return zonalPAState;
    }

    public void setZonalPAState(String zonalPAState) {
        this.zonalPAState = zonalPAState;
    }

    /**
     * Delegates entirely to EventDetail and adds nothing for state or zonalPAState.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Stores PA_STATE as given, without checking it against the STATE_ constants; zonalPAState
     * stays null.
     */
    public static FlightDataPAEventDetail getFlightDataPAEventDetail(int PA_STATE) {
        FlightDataPAEventDetail flightDataPAEventDetail = new FlightDataPAEventDetail();
        flightDataPAEventDetail.state = PA_STATE;

        return flightDataPAEventDetail;
    }


}
