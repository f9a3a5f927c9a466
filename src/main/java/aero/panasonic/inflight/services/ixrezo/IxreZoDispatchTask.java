package aero.panasonic.inflight.services.ixrezo;

/**
 * Reports a pair-status reply's error code to the request's listener (kind 0). The other kinds R8
 * merged into this class were flutter/material library internals that the libraries run themselves.
 */
public final class IxreZoDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;

    public IxreZoDispatchTask(Object target, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    public void run() {
        switch (this.kind) {
            case 0:
                // Throws ClassCastException unless target is a PairStatusRequest holding a
                // IxreZoCompleteListener.
                final IxreZoV1.IxreZoCompleteListener listener = (IxreZoV1.IxreZoCompleteListener) ((PairStatusRequest) this.target).listener;
                if (listener != null) {
                    // Only 4000 maps to bad request. Every other code reports unknown.
                    final IxreZoV1.Error error = this.code == SeatServiceErrorMap.ERROR_BAD_REQUEST_CODE ?
                            IxreZoV1.Error.SEAT_PAIRING_ERROR_BAD_REQUEST :
                            IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN;
                    listener.onIxreZoError(error);
                }
        }
    }
}
