package aero.panasonic.inflight.services.ixrezo;

import org.json.JSONObject;

public interface SeatController$SeatAppStatusEventUpdate {

    /**
     * The status update arrives as raw JSON, and no connection-status callback is offered here.
     */
    void onSeatAppStatusEventUpdate(JSONObject jsonObject);
}
