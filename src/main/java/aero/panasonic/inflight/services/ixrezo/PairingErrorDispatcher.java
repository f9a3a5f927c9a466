/*
 * Runnable that passes the stored error to the request's pairing listener and does nothing when
 * that listener is null; controller must be set before run.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class PairingErrorDispatcher implements Runnable
{
    public PairingErrorDispatcher()
    {
    }

    public IxreZoV1.Error error;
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
