package tasks;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;
import aero.panasonic.inflight.services.ixrezo.PairStatusRequest;
import aero.panasonic.inflight.services.ixrezo.RequestSetSeatAccessibility;
import aero.panasonic.inflight.services.ixrezo.SeatAccessibilityV1;

/**
 * Ends a seat request on its client's thread. kind 8: the seat accessibility could not be set;
 * kind 9: the pair status was read and stored, the request's listener is told it is complete.
 */
public final class ErrorRunnable implements Runnable {
    private final Object request;
    private final int kind;

    public ErrorRunnable(Object request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            ((RequestSetSeatAccessibility) request).listener.onSeatAccessibilityError(
                    SeatAccessibilityV1.Error.SEAT_ACCESSIBILITY_ERROR_UNKNOWN);
        } else {
            Object listener = ((PairStatusRequest) request).listener;
            if (listener != null) {
                ((IxreZoV1.IxreZoCompleteListener) listener).onIxreZoComplete();
            }
        }
    }
}
