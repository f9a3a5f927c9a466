/*
 * Runnable that, once target and error are assigned, reports the error to the target's listener if
 * one is set, and otherwise does nothing.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class PasscodePairingDataErrorNotifier implements Runnable {
    public IxreZoPasscodeRequest target;
    public IxreZoV1.Error error;

    @Override
    public void run() {
        if (this.target.listener != null) {
            ((IxreZoV1.IxreZoCompleteListener) this.target.listener).onIxreZoError(this.error);
        }
    }
}
