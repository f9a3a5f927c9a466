package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * This inner interface handles events that are received from the services present on the
 * seat when services connection status changes or when service specific update is received
 * from the services present on the seat.
 */
public interface SeatController$UserPrefsTransferSeatControllListener {

    /**
     * The listener method that is invoked by the IxreZoService APIs when user preferences
     * service connection status changes.
     *
     * @param status Enum of status related to service connection changes.
     * @see {@link IxreZoV1.PairStatus}
     */
    void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

    /**
     * The listener method that is invoked by the IxreZoService APIs when GENERIC_MESSAGE event
     * is received for user preferences transfer feature.
     *
     * @param msgJson data received from services present on the seat in processed/request type format.
     */
    void onEventFromSeat(JSONObject msgJson);

}
