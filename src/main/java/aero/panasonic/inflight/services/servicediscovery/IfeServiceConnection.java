/*
 * Connects the controller to IfeService, which sends service discovery events. Once connected, it
 * registers the controller's refId together with an IfeServiceEventCallback, then subscribes that
 * refId to discovery events. A RemoteException is logged and leaves the service bound but possibly
 * not subscribed. Disconnection clears dataApi, and the controller's unregister checks dataApi
 * before calling the service.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class IfeServiceConnection implements ServiceConnection {

    public final ServiceDiscoveryController controller;
    public IIfeServiceApi dataApi;
    public final IServiceDiscoveryEventCallback.Stub callback;

    public IfeServiceConnection(ServiceDiscoveryController controller) {
        this.controller = controller;
        dataApi = null;
        callback = new IfeServiceEventCallback(this);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceDiscoveryController.rotateState();
        String tag = ServiceDiscoveryController.logTag;
        StringBuilder sb = new StringBuilder();
        sb.append("IfeServiceConnection.onServiceConnected(): ");
        sb.append(name);
        Log.v(tag, sb.toString());
        // asInterface yields null for a null binder. Unlike the data connection, a null binder
        // here overwrites any earlier dataApi.
        this.dataApi = IIfeServiceApi.Stub.asInterface(service);
        if (this.dataApi != null) {
            ServiceDiscoveryController.rotateState();
            Log.v(tag, "bind to IfeService succeed");
            try {
                IIfeServiceApi ifeServiceApi = this.dataApi;
                // Registration comes before subscription, and both use the same refId that
                // unregister later passes back. If registration throws, subscription is skipped.
                ifeServiceApi.registerServiceDiscoveryController(ServiceDiscoveryController.getRefId(this.controller), this.callback);
                IIfeServiceApi subscribingApi = this.dataApi;
                subscribingApi.subscribeServiceDiscoveryEvent(ServiceDiscoveryController.getRefId(this.controller));
            } catch (RemoteException e) {
                e.printStackTrace();
                ServiceDiscoveryController.rotateState();
                String errorTag = ServiceDiscoveryController.logTag;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("IfeServiceConnection.onServiceConnected(): ");
                sb2.append(e);
                Log.e(errorTag, sb2.toString());
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ServiceDiscoveryController.rotateState();
        String tag = ServiceDiscoveryController.logTag;
        StringBuilder sb = new StringBuilder();
        sb.append("IfeServiceConnection.onServiceDisconnected()");
        sb.append(name);
        Log.v(tag, sb.toString());
        // Clearing dataApi stops unregister from calling a service that has gone away; unregister
        // still unbinds.
        this.dataApi = null;
    }
}
