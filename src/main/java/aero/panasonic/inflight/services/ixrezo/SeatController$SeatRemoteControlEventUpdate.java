package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * This inner interface handles events that are received from the services present on the
 * seat when services connection status changes or when service specific update is received
 * from the services present on the seat.
 */
public interface SeatController$SeatRemoteControlEventUpdate {

    void onSeatRemoteControlEventUpdate(JSONObject message);

    /**
     * Connection status as a PairStatus value.
     */
    void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

    /**
     * An overload taking only a flag; implementers must provide both overloads.
     */
    void onIxreZoStatusChanged(boolean force_update);

}
