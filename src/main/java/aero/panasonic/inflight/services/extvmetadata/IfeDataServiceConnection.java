/*
 * ServiceConnection to the data service that, once bound, registers the shared callback for this
 * client id and flushes requests made before binding. Requests waiting in the controller's
 * pendingRequests are handed to the request thread, which queues them itself until its handler is
 * ready, and the list is then cleared. On disconnect dataApi is reset to null, which makes the
 * handler skip sends and cancels.
 */
package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Iterator;

public final class IfeDataServiceConnection implements ServiceConnection {

    public final ExtvMetadataController controller;

    public final String tag;

    public IDataApi dataApi;

    public final IExtvMetadataCallback extvMetadataCallback;

    public IfeDataServiceConnection(ExtvMetadataController controller) {
        this.controller = controller;
        this.tag = IfeDataServiceConnection.class.getSimpleName();
        this.dataApi = null;
        // The callback is built once per connection and reused on each rebind.
        this.extvMetadataCallback = new IfeDataServiceConnectionCallback(this);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ExtvMetadataController controller = this.controller;
        String tag = this.tag;
        Log.v(tag, "onServiceConnected(" + name + ")");
        // A null binder leaves any earlier dataApi in place.
        if (service != null) {
            this.dataApi = IDataApi.Stub.asInterface(service);
        }

        IExtvMetadataCallback extvMetadataCallback = this.extvMetadataCallback;
        if (this.dataApi != null) {
            Log.v(tag, "Service bound succeed!");
            try {
                this.dataApi.registerExtvMetadata(extvMetadataCallback, controller.clientId);
                // Send the requests that were made before the service was bound
                Iterator iterator = ((Iterable) controller.pendingRequests).iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    RequestBase request = (RequestBase) element;
                    controller.requestThread.sendRequest(request);
                }

                // Cleared only after every request has been handed over; if registration throws,
                // the pending list is left as it was.
                controller.pendingRequests.clear();
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(tag, "aidl call error!");
            }

            Log.v(tag, "register callback succeed!");
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        String tag = this.tag;
        Log.v(tag, "onServiceDisconnected(" + name + ")");
        this.dataApi = null;
    }

}
