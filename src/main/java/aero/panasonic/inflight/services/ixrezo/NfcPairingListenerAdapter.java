/*
 * Relays a pairing completion or error to the owning SeatController's NFC pairing listener. Both
 * methods read that field on every call, so a listener set or cleared later is honored; when no
 * listener is set, the event is dropped.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class NfcPairingListenerAdapter implements IxreZoV1.IxreZoCompleteListener {
    public SeatController owner;

    @Override
    public void onIxreZoComplete() {
        IxreZoV1.NfcPairingCompleteListener listener = this.owner.nfcPairingCompleteListener;

        if (listener != null) {
            listener.onNfcPairingComplete();
        }
    }

    @Override
    public void onIxreZoError(IxreZoV1.Error error) {
        IxreZoV1.NfcPairingCompleteListener listener = this.owner.nfcPairingCompleteListener;

        if (listener != null) {
            listener.onNfcPairingError(error);
        }
    }
}
