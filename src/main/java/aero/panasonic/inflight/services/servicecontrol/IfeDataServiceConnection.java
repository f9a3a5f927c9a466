package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * This class contains the connection with IfeDataService
 */
public final class IfeDataServiceConnection implements ServiceConnection
{
    /** The tag for logging */
    public final String tag;
    /** The data api */
    public IDataApi dataApi;
    /** The pending seat services */
    public SystemServicesRequestBase seatRequest;
    /** The pending available services */
    public AvailableServicesRequest availableRequest;
    /** The owner controller */
    public final SystemServiceInfoController controller;
    /** The data listener */
    public final ISystemServiceInfoCallback callback;

//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Constructor, setting up the owner controller
     *
     * @param controller The controller to be handled as owner
     */
    public IfeDataServiceConnection(SystemServiceInfoController controller)
    {
        // All remote calls and callback filtering use controller.requestId as the caller id.
        this.tag = IfeDataServiceConnection.class.getSimpleName();
        this.controller = controller;
        this.dataApi = null;
        this.availableRequest = null;
        this.seatRequest = null;

        // The data service calls this stub on binder threads. The same instance is registered on
        // every connect.
        this.callback = new IfeDataServiceConnectionCallback(this);
    }

//-------------------------------------------------------------------------------------------------
// Overrides from interface ServiceConnection
//-------------------------------------------------------------------------------------------------
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        Log.v(tag, "onServiceConnected(" + className + ")");
        // If the binder is null, dataApi keeps whatever value it already held.
        if (service != null)
        {
            this.dataApi = IDataApi.Stub.asInterface(service);
        }
        if (this.dataApi != null)
        {
            Log.v(tag, "Service bound succeed!");
            try
            {
                // The callback is registered first, so the responses to the two fetches below have
                // a receiver.
                this.dataApi.registerSystemServiceInfo(callback, controller.requestId);
                Log.v(tag, "register callback succeed!");
                /* Fetch information about available and seat services at startup */
                fetchAvailableServices();
                fetchSeatServices();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                Log.e(tag, "aidl call error!");
            }
        }
    }


    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        Log.v(tag, "onServiceDisconnected(" + className + ")");
        // Once this is null, the handler starts no query tasks and cancelRequest sends nothing.
        this.dataApi = null;
    }

//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Ask the system to pick up core system services information
     */
    public final void fetchAvailableServices()
    {
        Log.v(tag, "fetchSystemServiceInfo()");

        // This replaces any earlier available request. The new one gets its service id only when
        // the task's remote call returns.
        availableRequest = new AvailableServicesRequest(controller, RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES, controller.listener);
        // Code 1 is the available query from the controller, which also clears
        // availableServicesPending.
        ServiceListTask request = new ServiceListTask(1);
        request.owner = this;
        // The remote call runs on a new thread, so the caller's thread is not blocked on the
        // binder.
        Thread thread = new Thread(request);
        thread.start();
    }


    /**
     * Ask the system to pick up seat information
     */
    public final void fetchSeatServices()
    {
        Log.v(tag, "fetchSeatServiceInfo()");

        seatRequest = new SeatServicesRequest(controller, RequestType.REQUEST_SEAT_SERVICES_LIST, controller.listener);
        // Code 3 is the seat query from the controller, which also clears seatServicesPending.
        ServiceListTask request = new ServiceListTask(3);
        request.owner = this;
        Thread thread = new Thread(request);
        thread.start();
    }


    /**
     * Cancels a request
     *
     * @param request The request to be cancelled
     */
    public final void cancelRequest(SystemServicesRequestBase request)
    {
        if (dataApi != null)
        {
            try
            {
                // This uses the id the query task stored on the request; it is only set after the
                // remote query returns.
                dataApi.cancelRequest(controller.requestId, request.getRequestId());
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
                Log.e(tag, "aidl call error!");
            }
        }
        else
        {
            // With no connection nothing is sent, and the stored available request is cleared.
            this.availableRequest = null;
        }
    }
}
