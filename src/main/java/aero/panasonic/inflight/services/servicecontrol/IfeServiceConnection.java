/*
 * Binds to IfeService for a SystemServiceInfoController: once the service connects, its binder is
 * turned into the IIfeServiceApi, and the controller's requestId is registered together with the
 * callback and then subscribed to system service events. The callback is built once in the
 * constructor and reused on every reconnect, and disconnecting only drops the service reference.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The implementation of service connection to IfeService
 */
public final class IfeServiceConnection implements ServiceConnection
{
    /** The ifeService callback */
    public final ISystemServiceEventCallback callback;
    /** The service */
    public IIfeServiceApi service;
    /** The owner controller */
    public final SystemServiceInfoController controller;

//-------------------------------------------------------------------------------------------------
// Public Methods
//-------------------------------------------------------------------------------------------------
    /**
     * Constructor
     *
     * @param controller Owner instance of {@link SystemServiceInfoController}
     */
    public IfeServiceConnection(SystemServiceInfoController controller)
    {
        this.controller = controller;
        this.service = null;

        // Created once, passing this connection, and the same object is handed to every
        // registration.
        this.callback = new IfeServiceConnectionCallback(this);
    }

//-------------------------------------------------------------------------------------------------
// Overrides from interface ServiceConnection
//-------------------------------------------------------------------------------------------------
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service)
    {
        Log.v("g", "IfeServiceConnection.onServiceConnected(" + className + ")");
        // asInterface yields null for a null binder, which the check below relies on.
        this.service = IIfeServiceApi.Stub.asInterface(service);
        if (this.service != null)
        {
            Log.v("g", "bind to IfeService succeed");
            try
            {
                // Registers before subscribing; if registration throws, the subscribe call is
                // skipped.
                this.service.registerSystemServiceController(controller.requestId, callback);
                this.service.subscribeSystemServiceEvent(controller.requestId);
            }
            catch (RemoteException e)
            {
                // A RemoteException from either call is only logged, and service keeps the bound
                // interface.
                e.printStackTrace();
                Log.e("g", "IfeServiceConnection.onServiceConnected()");
            }
        }
    }


    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        Log.v("g", "IfeServiceConnection.onServiceDisconnected(" + className + ")");
        // A later reconnect runs onServiceConnected again, which registers and subscribes anew.
        this.service = null;
    }
}
