/*
 * ServiceConnection to the IFE service that, once bound, registers the controller's client id with
 * a station-listing callback. It then subscribes that client to station-listing change events.
 * Registration comes before subscription, and a RemoteException from either is only logged, so the
 * connection may stay bound but unsubscribed. Disconnect clears ifeService.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class IfeRemoteServiceConnection implements ServiceConnection {

    public final ExtvMetadataController controller;

    public final String tag;

    public IIfeServiceApi ifeService;

    public final IStationListingChangedCallback stationListingCallback;

    public IfeRemoteServiceConnection(ExtvMetadataController controller) {
        this.controller = controller;
        this.tag = IfeRemoteServiceConnection.class.getSimpleName();
        this.ifeService = null;
        // Created once and passed on every registration, so the same callback object serves each
        // rebind.
        this.stationListingCallback = new StationListingChangedCallback(this);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ExtvMetadataController controller = this.controller;
        String tag = this.tag;
        Log.v(tag, "IfeRemoteServiceConnection.onServiceConnected(" + name + ")");
        // Unlike the data connection, the reference is overwritten even for a null binder; a
        // generated AIDL asInterface returns null in that case, which clears any earlier service.
        ifeService = IIfeServiceApi.Stub.asInterface(service);
        if (ifeService != null) {
            Log.v(tag, "bind to IfeService succeed");
            try {
                ifeService.registerExtvMetadataController(controller.clientId, stationListingCallback);
                ifeService.subscribeStationListingChangedEvent(controller.clientId);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(tag, "IfeRemoteServiceConnection.onServiceConnected() subscribe Station listing changed Event error!");
            }


        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        String tag = this.tag;
        Log.v(tag, "IfeRemoteServiceConnection.onServiceDisconnected(" + name + ")");
        this.ifeService = null;
    }

}
