package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * This inner interface handles events that are received from the services present on the
 * seat when services connection status changes or when service specific update is received
 * from the services present on the seat.
 */
public interface SeatController$FavoritesTransferSeatControllListener {

    /**
     * The listener method that is invoked by the IxreZo APIs when Favorite transfer
     * connection status changes.
     *
     * @param status     Enum of status related to service connection changes.
     * @see {@link IxreZoV1.PairStatus}
     */
    void onIxreZoStatusChanged(IxreZoV1.PairStatus status);

    /**
     * The listener method that is invoked by the IxreZo APIs when GENERIC_MESSAGE event
     * is received for favorites transfer feature.
     *
     * @param msgJson data received from services present on the seat in processed/request type format.
     */
    void onEventFromSeat(JSONObject msgJson);

    /**
     * The listener method that is invoked by the IxreZo APIs when Favorite transfer
     * connection is reset.
     */
    void onConnectionReset();
}
