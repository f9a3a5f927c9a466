/*
 * Handler that runs service-list and cancel requests on the looper it is given, keyed by msg.what:
 * 1 starts a query for the list named by the type of msg.obj, 2 cancels the request in msg.obj,
 * and any other code is only logged. A new query first cancels the pending request of the same
 * kind, then, when the data API is bound, runs a ServiceListTask on a fresh thread so the remote
 * call stays off this looper. connection must be set before the first message arrives.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.ifeservice.LogHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Used for triggering handling of requests on correct thread as the ones used for communicating with
 * the service.
 */
public final class ServiceRequestHandler extends Handler
{
    /** The implementation connecting and implementing this class */
    public IfeDataServiceConnection connection;

//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param looper The looper whose thread handles the messages
     */
    public ServiceRequestHandler(Looper looper)
    {
        // Every message is handled on this looper's thread.
        super(looper);
    }

//-------------------------------------------------------------------------------------------------
// Overrides from interface Handler
//-------------------------------------------------------------------------------------------------
    @Override
    public final void handleMessage(Message msg)
    {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("handleMessage() ");
        LogHelper.appendIntAndLog(msg.what, "g", logBuilder);

        switch (msg.what)
        {
            /* Request a services list */
            case 1:
            {
                if (msg.obj instanceof AvailableServicesRequest)
                {
                    Log.v(connection.tag, "getAvailbaleServicesList()");
                    /* Cancel any ongoing request */
                    if (connection.availableRequest != null)
                    {
                        // cancelRequest sends a remote cancel for the old request's id when the
                        // data API is bound, and otherwise clears connection.availableRequest.
                        connection.cancelRequest(connection.availableRequest);
                    }
                    if (connection.dataApi != null)
                    {
                        Log.v(connection.tag, connection.availableRequest.toString());
                        // Code 0 stores the new remote id on connection.availableRequest and,
                        // unlike code 1, leaves controller.availableServicesPending untouched.
                        ServiceListTask task = new ServiceListTask(0);
                        task.owner = connection;
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                }
                else if (msg.obj instanceof SeatServicesRequest)
                {
                    SystemServicesRequestBase request = (SystemServicesRequestBase) msg.obj;
                    Log.v(connection.tag, "getSeatServicesList()");
                    if (connection.seatRequest != null)
                    {
                        connection.cancelRequest(connection.seatRequest);
                    }
                    // The new request replaces the cancelled one, so the id returned by the task
                    // lands on it.
                    connection.seatRequest = request;
                    if (connection.dataApi != null)
                    {
                        Log.v(connection.tag, connection.seatRequest.toString());

                        Log.v(connection.tag, connection.seatRequest.toString());
                        // Code 2 is the seat query that does not clear
                        // controller.seatServicesPending.
                        ServiceListTask task = new ServiceListTask(2);
                        task.owner = connection;
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                }
                break;
            }
            /* Cancel an ongoing request */
            case 2:
            {
                // Objects of any other type are ignored.
                if (msg.obj instanceof SystemServicesRequestBase)
                {
                    connection.cancelRequest((SystemServicesRequestBase) msg.obj);
                }
                break;
            }
        }
    }
}
