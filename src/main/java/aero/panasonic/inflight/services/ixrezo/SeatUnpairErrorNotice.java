/*
 * Runnable posted for a non-success unpair reply code; it passes its stored IxreZoV1 error to the
 * request's SeatUnPairingCompleteListener when one is set.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatUnpairErrorNotice implements Runnable {
    public SeatUnpairRequest request;
    public IxreZoV1.Error error;

    @Override
    public void run() {
        final IxreZoV1.SeatUnPairingCompleteListener listener = (IxreZoV1.SeatUnPairingCompleteListener) this.request.listener;
        if (listener != null) {
            listener.onSeatUnpairError(this.error);
        }
    }
}
