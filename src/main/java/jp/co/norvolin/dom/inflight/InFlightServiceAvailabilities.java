/*
 * Checks whether a named in-flight service is offered by the discovery instance it was built with.
 * It asks for the list of available services on every call, compares each service name exactly,
 * and treats a missing instance or missing list as not available.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;

import java.util.List;
import java.util.Objects;

import jp.co.norvolin.dom.utils.Logger;

public class InFlightServiceAvailabilities {

    private final ServiceDiscoveryV1 mServiceDiscoveryInstance;

    /**
     * A null instance is accepted, in which case every availability check returns false.
     */
    public InFlightServiceAvailabilities( final ServiceDiscoveryV1 serviceDiscoveryInstance ) {
        this.mServiceDiscoveryInstance = serviceDiscoveryInstance;
    }

    /**
     * Exact, case-sensitive name match against the discovery list.
     */
    public boolean isPairingServiceAvailable() {
        return isAvailable("seat_pairing.wifi_pairing");
    }

    /**
     * Gets a new service list on each call and logs each name until a match; it returns true at
     * the first equal name. An empty list, a null list or a null instance gives false.
     */
    private boolean isAvailable( final String key) {
        final List<ServiceDiscoveryV1.ServiceInfo> list =
                ( this.mServiceDiscoveryInstance == null )
                ? null
                : this.mServiceDiscoveryInstance.getAvailableServices()
        ;

        if( list == null ) {
            return false;
        }
        else {
            for( ServiceDiscoveryV1.ServiceInfo info : list ) {
                Logger.d("[IFE] service=" + info.getServiceName());
                if( Objects.equals(info.getServiceName(), key) ) {
                    return true;
                }
            }

            return false;
        }
    }
}
