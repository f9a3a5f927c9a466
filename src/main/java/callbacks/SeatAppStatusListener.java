/*
 * Forwards each seat app status JSON event to the status listener that owner holds at that moment,
 * so a listener set or cleared later takes effect from the next event.
 */
package callbacks;

import aero.panasonic.inflight.services.ixrezo.SeatAppControlV1;
import aero.panasonic.inflight.services.ixrezo.SeatAppStatusUpdateListener;

import org.json.JSONObject;

/**
 * Hands the seat app status events (identifier, isVFS, status, content_type) to the
 * SeatAppControlV1's status listener (kind 21).
 */
public final class SeatAppStatusListener implements SeatAppStatusUpdateListener {
    private final SeatAppControlV1 owner;

    /**
     * kind is accepted but not stored.
     */
    public SeatAppStatusListener(SeatAppControlV1 owner, int kind) {
        this.owner = owner;
    }

    @Override
    public void onSeatAppStatusEventUpdate(JSONObject jsonObject) {
        SeatAppControlV1.SeatAppStatusUpdateListener listener = owner.appStatusListener;
        // With no listener set, the event is dropped.
        if (listener != null) {
            String status = jsonObject.optString("status");
            // Missing keys read as empty text or false rather than throwing.
            listener.onAppStatusUpdate(jsonObject.optString("identifier"), jsonObject.optBoolean("isVFS"),
                    jsonObject.optString("content_type"), SeatAppControlV1.AppStatus.fromString(status));
        }
    }
}
