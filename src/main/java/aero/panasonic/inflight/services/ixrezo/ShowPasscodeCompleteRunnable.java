/*
 * Calls the request's show-passcode completion listener, read when it runs, and does nothing if it
 * is null.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class ShowPasscodeCompleteRunnable implements Runnable {

    public ShowPasscodeRequest request;

    @Override
    public final void run() {
        IxreZoV1.SeatShowPasscodeCompleteListener listener = request.passcodeListener;
        if (listener != null) {
            listener.onSeatShowPasscodeComplete();
        }
    }
}
