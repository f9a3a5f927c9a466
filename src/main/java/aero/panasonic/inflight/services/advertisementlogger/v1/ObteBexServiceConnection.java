/*
 * Receives the bind result for ObteBexCore and decides whether a usable ad logger service exists.
 * On connect it wraps the binder as IDataApi and asks it for the ad logger service by package name
 * and the INTERNAL name. It keeps that service only if isCompatible accepts the core's instanceId,
 * and then replays the requests queued while unbound. Every failed step leaves service null, so
 * sendRequest keeps queueing.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * ObteBexServiceConnection implements ServiceConnection callbacks ,
 * ObteBexCore use it to connect to the Data Service.
 */

public final class ObteBexServiceConnection implements ServiceConnection {
    /// Calling controller.
    public ObteBexCore controller = null;

    /// Service binder.
    public volatile IAdLoggerService service = null;

    /**
     * ctor.
     */


    public ObteBexServiceConnection() {
        super();
    }


    @Override
    public final void onServiceConnected(ComponentName className, IBinder iservice) {
        // A null binder returns early and leaves service as it was.
        if (iservice == null) return;

        Log.v("e", "onServiceConnected(" + className + ", " + iservice.toString() + ")");

        // This is the core's own list, not a copy; the snapshot is taken under its lock below.
        ArrayList<RequestBase> pendingCopy = controller.pendingRequests;
        IDataApi dataApi = IDataApi.Stub.asInterface(iservice);
        if (dataApi != null) {
            try {
                service = IAdLoggerService.Stub.asInterface(dataApi.requestService(controller.context.getPackageName(), InFlightServices.INTERNAL.name()));

                if ( service != null ) {
                    if (service.isCompatible(0, controller.instanceId)) {

                        if(pendingCopy != null && pendingCopy.size() > 0){
                            Log.v("e", "Executing pending requests");
                            ArrayList<RequestBase> queued;
                            // The snapshot is taken and the list cleared in one locked step, so a
                            // request added concurrently is either replayed now or stays in the
                            // list.
                            synchronized (pendingCopy) {
                                queued = new ArrayList<>(pendingCopy);
                                pendingCopy.clear();
                            }
                            for (RequestBase request : queued) {
                                // executeAsync goes back through sendRequest, which now sees
                                // service set and posts to the thread. The list was cleared
                                // when they were taken from it.
                                request.executeAsync();
                            }
                        }

                        return;
                    }
                    service = null;
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }
        }
        // no usable service
        service = null;
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        Log.v("e", "onServiceDisconnected(" + className + ")");

        // Later sends queue in pendingRequests again, and MessageHandler returns any already
        // posted request there too.
        service = null;
    }

}
