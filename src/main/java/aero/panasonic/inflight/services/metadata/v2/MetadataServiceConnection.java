/*
 * Binds the client to the remote data service and forwards requests to it. On connect it wraps the
 * binder and registers one callback, using the callback's hash code as the reference id. It then
 * flushes the requests the controller queued while unbound to the handler thread. On disconnect it
 * drops the binder and releases every registered sync, since no response will come.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class MetadataServiceConnection implements ServiceConnection {

    public final MetadataClient controller;

    /**
     * Set in onServiceConnected and reset to null on disconnect; sendRequest and
     * sendOptimizedRequest need it to be set.
     */
    public IDataApi dataApi;
    public IMetadataService metadataService;
    public final Object lock;
    public final ConcurrentHashMap pendingRequests;
    public final IMetadataCallback callback;

    public MetadataServiceConnection(final MetadataClient controller) {
        this.controller = controller;
        this.dataApi = null;
        this.metadataService = null;
        this.lock = new Object();

        this.pendingRequests = new ConcurrentHashMap();

        this.callback = new MetadataConnectionCallback(this);
    }

    public final String sendRequest(MetadataRequestParcelable paramRequest) {
        Log.v("O", "sendRequest: " + paramRequest);
        try {
            // The callback's hash code is the reference id used at registration, so the reply
            // comes back through the same callback. A RemoteException yields an empty string.
            return this.dataApi.sendMetadataRequest(paramRequest, this.callback.hashCode(), this.controller.offline);
        } catch (RemoteException e) {
            Log.exception(e);
        }
        return "";
    }

    public final String sendOptimizedRequest(MetadataRequestParcelable paramRequest) {
        Log.v("O", "sendOptimizedRequest: " + paramRequest);
        try {
            // Fetches the optimized service binder again on each call and registers the callback
            // with it under the same reference id before sending. A null service or a
            // RemoteException gives an empty string.
            this.metadataService = IMetadataService.Stub.asInterface(this.dataApi.requestService(this.controller.context.getPackageName(), InFlightServices.METADATA_V1_SERVICE.name()));
            if (this.metadataService != null) {
                int i = this.callback.hashCode();
                Log.v("O", "refId=" + i + ";");
                this.metadataService.registerMetadataCallback(this.callback, i, this.controller.offline);
                return this.metadataService.sendMetadataRequest(paramRequest, i, this.controller.offline);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
        return "";
    }

    @Override
    public final void onServiceConnected(ComponentName name, final IBinder service) {
        // Requests that were queued while the service was being bound.
        final ArrayList queuedRequests = this.controller.pendingRequests;

        Log.v("O", "onServiceConnected(" + name + ", " + service.toString() + ")");

        // if the service has not been instantiated, then instantiate it.
        if (this.dataApi == null) {
            this.dataApi = IDataApi.Stub.asInterface(service);
        }

        if (this.dataApi != null) {
            Log.v("O", "Service bound succeed!");

            try {

                Log.v("O", "Metadata service version = " + dataApi.getServiceVersion());
                this.dataApi.setAirlineId(this.callback.hashCode(), HttpAuthConnection.getInstance().getAirlineId());
                this.dataApi.registerMetadata(this.callback, this.callback.hashCode(), this.controller.offline);

            } catch (RemoteException err) {
                // Registration failures are only logged; the queued requests below are still
                // flushed.
                err.printStackTrace();
                Log.e("O", err.toString());
            }

            // Starts the asynchronous requests that were queued.
            for (Object req : queuedRequests) {
                this.controller.handlerThread.sendRequestToHandler((Request) req);
            }
            // Empties the controller's own list, since queuedRequests is the same object, so a
            // later reconnect does not resend these requests.
            queuedRequests.clear();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName) {
        Log.v("O", "onServiceDisconnected(" + paramComponentName + ")");
        this.dataApi = null;

        for (MetadataSync sync : (Vector<MetadataSync>) this.controller.queuedMessages) {
            // Each sync reacts in its own way; a CategorySync that is still connected queues
            // CLOSED_MARKER with ERROR_INTERNAL_ERROR, which wakes its getResult.
            sync.onServiceDisconnected();
        }

        // Cleared only after the loop, so no registered sync misses the notification.
        this.controller.queuedMessages.clear();
    }
}
