package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;

/**
 * The listener required to support the InFlight initService() method. We convert the ServiceDiscovery
 * callback onServiceDiscovered() to an InFlight Service callback and
 * return a reference to the service to the client.
 */
public final class ServiceDiscoveryInitListener implements ServiceDiscoveryV1.ServiceDiscoveryListReadyListener {

    public IInFlightCallback callback;
    public String serviceName;

    /**
     * Hands the static instance to the caller and then clears the static field, so only the
     * caller's reference keeps the service alive.
     */
    @Override
    public final void onServiceDiscovered() {
        if (callback!=null) {
            callback.onInitServiceComplete(ServiceDiscoveryV1.instance, serviceName);
        }
        ServiceDiscoveryV1.instance = null; //It's on init() responsibility to provide instance
    }

    /**
     * Every discovery error is reported as ERROR_SERVICE_UNAVAILABLE, whatever caused it. The
     * instance is cleared here as well.
     */
    @Override
    public final void onServiceDiscoveryError() {
        // all we can do it notify the caller service was unavailable
        if (callback!=null) {
            callback.onInitServiceFailed(serviceName, InFlight.Error.ERROR_SERVICE_UNAVAILABLE);
        }

        ServiceDiscoveryV1.instance = null; //It's on init() responsibility to provide instance
    }
}
