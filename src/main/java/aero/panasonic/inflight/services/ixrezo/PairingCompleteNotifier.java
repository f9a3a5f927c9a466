/*
 * Runnable that turns a pairing response into a list of seat capabilities. If the request has a
 * listener, it passes that list on and then makes the no-argument completion call. Callers must
 * set controller and response before run.
 */
package aero.panasonic.inflight.services.ixrezo;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PairingCompleteNotifier implements Runnable
{
    public PairingCompleteNotifier()
    {
    }

    public IxreZoRequest controller;

    public JSONObject response;

    @Override
    public final void run()
    {
        // The response is parsed before the listener check, so parsing happens even when no
        // listener is set.
        ArrayList seatCapabilities = IxreZoRequest.parsePairingCapabilities(this.response);
        IxreZoRequest ixreZoRequest = this.controller;
        Object seatInitiatePairingCompleteListener = ixreZoRequest.listener;
        // The listener is held as Object on the request, and the casts assume it is a
        // SeatInitiatePairingCompleteListener.
        if (seatInitiatePairingCompleteListener != null)
        {
            ((IxreZoV1.SeatInitiatePairingCompleteListener) seatInitiatePairingCompleteListener).onSeatInitiatePairingComplete(seatCapabilities);
            ((IxreZoV1.SeatInitiatePairingCompleteListener) ixreZoRequest.listener).onSeatInitiatePairingComplete();
        }
    }
}
