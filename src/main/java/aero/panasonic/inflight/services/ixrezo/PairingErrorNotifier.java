/*
 * Runnable that delivers the stored error through onIxreZoError of the request's pairing listener,
 * cast from Object; controller must be set before run.
 */
package aero.panasonic.inflight.services.ixrezo;

public final class PairingErrorNotifier implements Runnable
{
    public IxreZoV1.Error error;

    public PairingErrorNotifier()
    {
    }

    public IxreZoRequest controller;

    @Override
    public final void run()
    {
        Object pairingListener = this.controller.listener;
        if (pairingListener != null)
        {
            ((IxreZoV1.SeatInitiatePairingCompleteListener) pairingListener)
                    .onIxreZoError(this.error);
        }
    }
}
