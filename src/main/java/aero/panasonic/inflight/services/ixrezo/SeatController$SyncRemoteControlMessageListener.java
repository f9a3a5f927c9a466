package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * The interface that handles sync responses on successful or failure to send remote commands to
 * services on the seat.
 */
interface SeatController$SyncRemoteControlMessageListener extends SeatController$RemoteControlMessageListener {
    /**
     * The listener method that is invoked by the IxreZo APIs when successfully sending
     * remote commands to services on the seat and for receiving remote controller data.
     *
     * @param response data received from services present on the seat.
     */
    void onSeatRemoteControlCommandSendSuccess(JSONObject response);
}
