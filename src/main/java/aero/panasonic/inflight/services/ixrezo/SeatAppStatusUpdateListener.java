package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

/**
 * Listener for seat app status events delivered as JSON objects.
 */
public interface SeatAppStatusUpdateListener {
    /**
     * This method is invoked when a StatusUpdate from SeatApp are received.
     *
     * @param jsonObject :  Event JSON message from SeatApp
     */
    void onSeatAppStatusEventUpdate(JSONObject jsonObject);
}
