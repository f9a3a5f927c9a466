/*
 * Runnable carrying a target and an error; when run, it passes the error to the target's listener
 * if one exists.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class PasscodePairingParseErrorNotifier implements Runnable {
    public IxreZoPasscodeRequest target;
    public IxreZoV1.Error error;

    @Override
    public void run() {
        if (this.target.listener != null) {
            ((IxreZoV1.IxreZoCompleteListener) this.target.listener).onIxreZoError(this.error);
        }
    }
}
