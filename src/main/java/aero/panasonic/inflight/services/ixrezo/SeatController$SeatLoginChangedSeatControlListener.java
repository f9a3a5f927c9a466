package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * Listener for the seat login service. It gets connection status, login events as JSON, and
 * connection resets; it has no property callback.
 */
public interface SeatController$SeatLoginChangedSeatControlListener {

    /**
     * The listener method that is invoked by the IxreZoService APIs when seat login
     * service connection status changes.
     *
     * @param status Enum of status related to service connection changes.
     * @see {@link IxreZoV1.PairStatus}
     */
    void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

    /**
     * The listener method that is invoked by the IxreZoService APIs when GENERIC_MESSAGE event
     * is received for user login seat service.
     *
     * @param msgJson data received from services present on the seat in processed/request type format.
     */
    void onLoginEventFromSeat(JSONObject msgJson);

    /**
     * The listener method that is invoked by the IxreZoService APIs when seat login
     * service connection is reset.
     */
    void onConnectionReset();

}
