/*
 * Runnable that tells a request's listener the seat-services list is ready by calling
 * onSeatServicesListReady; request must be set before run, and response only appears in the
 * warning logged when the listener is null.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Relaying response from a seat services request
 */
public final class SeatResponseReceivedTask implements Runnable
{
    public SystemServicesRequestBase request;
    public String response;

//-------------------------------------------------------------------------------------------------
// Overrides from interface Runnable
//-------------------------------------------------------------------------------------------------
    @Override
    public final void run()
    {
        // A single read of the field keeps the check and the call on one reference.
        final SystemServicesRequestBase requestClone = request;
        if (requestClone.listener != null)
        {
            requestClone.listener.onSeatServicesListReady();
        }
        else
        {
            Log.w("SystemServicesRequestBase", "response received, but the listener is null. response: " + response);
        }
    }
}
