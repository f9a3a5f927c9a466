/*
 * Runnable that tells a request's listener the available-services list is ready by calling
 * onAvailableServicesListReady; the response text is only used in the log when no listener is
 * attached.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Handling the relaying of available services response
 */
public final class ResponseReceivedTask implements Runnable
{
    public SystemServicesRequestBase request;
    public String response;

//-------------------------------------------------------------------------------------------------
// Overrides from interface Runnable
//-------------------------------------------------------------------------------------------------
    @Override
    public final void run()
    {
        final SystemServicesRequestBase requestClone = request;
        if (requestClone.listener != null)
        {
            requestClone.listener.onAvailableServicesListReady();
        }
        else
        {
            // Without a listener the response is dropped after logging, and nothing retries the
            // delivery.
            Log.w("SystemServicesRequestBase", "response received, but the listener is null. response: " + response);
        }
    }
}
