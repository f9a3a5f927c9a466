/*
 * Runnable that reports a failed services request to that request's listener through
 * onAvailableServicesListError, whatever kind of request it was; both fields must be set before
 * the task runs.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Handling the relaying of error response
 */
public final class ErrorReceivedTask implements Runnable
{
    public SystemServicesRequestBase request;
    public SystemServiceV1.SystemServiceInfoError error;

//-------------------------------------------------------------------------------------------------
// Overrides from interface Runnable
//-------------------------------------------------------------------------------------------------
    @Override
    public final void run()
    {
        // Reads the field once so the null check and the call below use the same reference.
        final SystemServicesRequestBase requestClone = request;
        if (requestClone.listener != null)
        {
            requestClone.listener.onAvailableServicesListError();
        }
        else
        {
            Log.e("SystemServicesRequestBase", "error received, but the listener is null. error: " + error.toString());
        }
    }
}
