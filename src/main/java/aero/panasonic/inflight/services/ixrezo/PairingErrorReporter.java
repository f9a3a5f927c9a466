/*
 * Runnable that forwards the stored error to the request's pairing listener when one is set; a
 * null controller makes run throw NullPointerException.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class PairingErrorReporter implements Runnable
{
    public IxreZoV1.Error error;

    public PairingErrorReporter()
    {
    }

    public IxreZoRequest controller;

    @Override
    public final void run()
    {
        Object pairingListener = this.controller.listener;
        if (pairingListener != null)
        {
            ((IxreZoV1.SeatInitiatePairingCompleteListener) pairingListener).onIxreZoError(this.error);
        }
    }
}
