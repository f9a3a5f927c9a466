package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.Log;

import android.os.RemoteException;

/**
 * Asks IfeDataService for the available services off the main thread (the service-discovery kind
 * of the R8-merged app.dispatch.ServiceListTask, which is not in the tree). The request id the
 * service returns is kept as the connection's refId, which the reply must carry to be accepted.
 */
public final class ServiceDiscoveryFetchTask implements Runnable {
    public final IfeDataServiceConnection target;

    public ServiceDiscoveryFetchTask(IfeDataServiceConnection target) {
        this.target = target;
    }

    @Override
    public void run() {
        try {
            target.refId = target.dataApi.getAvailableServices(ServiceDiscoveryController.getRefId(target.controller));
        } catch (RemoteException e) {
            Log.e(target.logTag, e.toString());
        }
    }
}
