package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * This inner interface handles events that are received from the services present on the
 * seat when services connection status changes or when specific property update is received
 * from the services present on the seat.
 */
public interface SeatController$RemoteMediaQueueSeatControllListener {

    /**
     * The listener method that is invoked by the IxreZoService APIs when remote media queue
     * service connection status changes.
     *
     * @param status Enum of status related to service connection changes.
     * @see {@link IxreZoV1.PairStatus}
     */
    void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

    /**
     * The listener method that is invoked by the IxreZoService APIs when property set on
     * IxreZoService APIs object is received.
     *
     * @param msgJson data received from services present on the seat in processed/request type format.
     */
    void onSetProperty(JSONObject msgJson);

    /**
     * The listener method that is invoked by the IxreZoService APIs when GENERIC_MESSAGE event
     * is received for remote media queue service.
     *
     * @param msgJson data received from services present on the seat in processed/request type format.
     */
    void onEventFromSeat(JSONObject msgJson);

}
