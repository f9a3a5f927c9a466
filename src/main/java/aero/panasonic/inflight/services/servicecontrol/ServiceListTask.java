package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

/**
 * Used for implementing runnable for handling communications with the {@link IfeDataServiceConnection}
 */
public final class ServiceListTask implements Runnable
{
    /** Defines for what operation this task is triggered */
    public final int requestType;
    /** The definition for triggering the correct methods of calling {@link IfeDataServiceConnection} */
    private static final int REQUEST_AVAILABLE_QUERY_FROM_CONTROLLER = 1;
    /**
     * Even codes are re-queries started by ServiceRequestHandler. Odd codes come from the fetch
     * methods of IfeDataServiceConnection and also clear the controller's pending flag.
     */
    private static final int REQUEST_AVAILABLE_QUERY = 0;
    private static final int REQUEST_SEAT_QUERY_FROM_CONTROLLER = 3;
    private static final int REQUEST_SEAT_QUERY = 2;
    /** The value for storing hold of caller instance */
    public IfeDataServiceConnection owner;
//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Constructor taking the operation used for specifying operation
     *
     * @param requestType Specifies if this is the initial request, re-request etc.
     */
    public ServiceListTask(int requestType)
    {
        // owner must be assigned before the task runs, because run() dereferences it with no null
        // check.
        this.requestType = requestType;
    }

//-------------------------------------------------------------------------------------------------
// Overrides from interface Runnable
//-------------------------------------------------------------------------------------------------
    @Override
    public final void run()
    {
        switch (requestType)
        {
            case REQUEST_AVAILABLE_QUERY:
            {
                try
                {
                    // The id returned by the service is stored on the current request, so that
                    // cancelRequest can later name it.
                    owner.availableRequest.setRequestId(owner.dataApi.getAvailableServiceList(owner.controller.requestId));
                }
                catch (RemoteException e)
                {
                    Log.exception(e);
                }
                break;
            }
            case REQUEST_AVAILABLE_QUERY_FROM_CONTROLLER:
            {
                try
                {
                    // Cleared before the remote call, so the flag stays false even if the call
                    // throws.
                    owner.controller.availableServicesPending = false;
                    owner.availableRequest.setRequestId(owner.dataApi.getAvailableServiceList(owner.controller.requestId));
                }
                catch (RemoteException e)
                {
                    Log.exception(e);
                }
                break;
            }
            case REQUEST_SEAT_QUERY:
            {
                try
                {
                    owner.seatRequest.setRequestId(owner.dataApi.getSeatServiceList(owner.controller.requestId));
                }
                catch (RemoteException e)
                {
                    Log.exception(e);
                }
                break;
            }
            case REQUEST_SEAT_QUERY_FROM_CONTROLLER:
            // Any value outside 0 to 3 is handled as a seat query from the controller.
            default:
            {
                try
                {
                    owner.controller.seatServicesPending = false;
                    owner.seatRequest.setRequestId(owner.dataApi.getSeatServiceList(owner.controller.requestId));
                }
                catch (RemoteException e)
                {
                    Log.exception(e);
                }
                break;
            }
        }
    }
}
