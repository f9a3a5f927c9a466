/*
 * Connects IfeDataService to the remote IFE service. Once bound, it registers the service's flight
 * data, PAC internal event and system event callbacks, subscribes to flight open and close events
 * and to logging updates, and copies the remote log level into PacInternalEventHelper when the
 * logging service is available. Every registration uses the service object's hashCode as the
 * client id, and unregisterFromService later removes them with that same id. The service field
 * must be set before onServiceConnected runs, since that method reads it first.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class IfeServiceConnection implements ServiceConnection {

    /**
     * Set on connect and cleared on disconnect or unregister; while it is null,
     * unregisterFromService makes no calls.
     */
    public IIfeServiceApi api;
    public IfeDataService service;

    public IfeServiceConnection() {
    }

    public final void unregisterFromService() {

        if (this.api != null) {

            try {
                // Uses the same hashCode id as at registration, so the remote side can match this
                // client.
                this.api.unregisterFlightDataEventController(this.service.hashCode());
                this.api.unsubscribeLoggingUpdateEvent(this.service.hashCode());
                this.api.unregisterPacInternalEvent(this.service.hashCode());
                this.api.unregisterIfeSystemEvent(this.service.hashCode());
            } catch (final RemoteException e) {
                e.printStackTrace();
                Log.e("IfeDataService", "FlightDataServiceConnection.onServiceConnected() error!");
            }

            // Cleared even when an unregister call failed, so a second call does nothing.
            this.api = null;
        }
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {

        final IFlightDataEventCallback.Stub callback = this.service.flightDataEventCallback;
        Log.v("IfeDataService", "IfeDataService" + ".onRemoteServiceConnected(" + name + ")");

        this.api = IIfeServiceApi.Stub.asInterface(service);

        if (this.api != null) {

            Log.v("IfeDataService", "bind to IfeRemoteService succeed");

            try {
                // A RemoteException at any step skips every step after it; for example, system
                // events stay unregistered if the logging subscription fails.
                this.api.registerFlightDataEventController(this.service.hashCode(), callback);
                this.service.subscribedFlightDataEvents.add(FlightDataV1Info.OPEN_FLIGHT.ordinal());
                this.service.subscribedFlightDataEvents.add(FlightDataV1Info.CLOSE_FLIGHT.ordinal());

                // Two ids were just added, so this check passes and the subscription is sent with
                // the whole list, including any ids added before.
                if (this.service.subscribedFlightDataEvents.size() > 0) {

                    this.api.subscribeFlightDataEvent(
                            this.service.subscribedFlightDataEvents,
                            this.service.hashCode(), callback);
                }

                this.api.registerPacInternalEvent(this.service.hashCode(), this.service.pacInternalEventCallback);
                this.api.subscribeLoggingUpdateEvent(this.service.hashCode());

                final IDynamicLoggingService loggingService = IDynamicLoggingService.Stub.asInterface(this.api.requestService(InFlightServices.INTERNAL.name()));
                if (loggingService != null) {
                    // The remote level is used as an index into Log.LOG_LEVEL.values(), so it must
                    // be a valid ordinal.
                    Log.v("IfeDataService", "Current log level: " + Log.LOG_LEVEL.values()[loggingService.getLogLevel()]);
                    PacInternalEventHelper.setCurrentLogLevel(Log.LOG_LEVEL.values()[loggingService.getLogLevel()]);

                }

                this.api.registerIfeSystemEvent(this.service.hashCode(), this.service.ifeServiceEventCallback);
                this.api.subscribeSystemServiceEvent(this.service.hashCode());

            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        Log.v("IfeDataService", "FlightDataEventController.onServiceDisconnected(" + name + ")");
        // The remote is gone, so nothing is unregistered, and unregisterFromService then skips its
        // calls.
        this.api = null;
    }

}
