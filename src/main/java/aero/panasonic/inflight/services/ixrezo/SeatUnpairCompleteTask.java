/*
 * Runnable that tells the unpair request's listener that unpairing finished; the listener must be
 * a SeatUnPairingCompleteListener or the cast throws.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatUnpairCompleteTask implements Runnable {
    public SeatUnpairRequest request;

    @Override
    public void run() {
        final IxreZoV1.SeatUnPairingCompleteListener listener = (IxreZoV1.SeatUnPairingCompleteListener) this.request.listener;
        if (listener != null) {
            listener.onSeatUnPairingComplete();
        }
    }
}
