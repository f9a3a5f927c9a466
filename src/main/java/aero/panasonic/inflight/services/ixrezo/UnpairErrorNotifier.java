/*
 * When run, passes error to the unpair listener stored on pairingSession, and skips the call if
 * that listener is null.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class UnpairErrorNotifier implements Runnable {

	public IxreZoV1.Error error;
	public SeatUnpairRequest pairingSession;

	@Override
	public void run() {
		IxreZoV1.SeatUnPairingCompleteListener listener =
				(IxreZoV1.SeatUnPairingCompleteListener) pairingSession.listener;
		if(listener != null) {
			listener.onSeatUnpairError(error);
		}
	}
}
