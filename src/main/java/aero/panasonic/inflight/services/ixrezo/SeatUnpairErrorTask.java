/*
 * Runnable posted for a transport failure during unpairing; it passes its stored error to the
 * request's SeatUnPairingCompleteListener if one is set.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class SeatUnpairErrorTask implements Runnable {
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
