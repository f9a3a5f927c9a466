/*
 * Shared holder, created lazily by getInstance through SingletonProvider, for a ServiceDiscoveryV1
 * and a reachability callback; both fields are unsynchronized and null until assigned.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;

public final class ServiceDiscoveryHolder {
    public static volatile ServiceDiscoveryHolder instance;
    public static final SingletonProvider provider = new SingletonProvider();
    public kotlin.jvm.functions.Function1 reachabilityListener;
    public ServiceDiscoveryV1 serviceDiscovery;

    public static ServiceDiscoveryHolder getInstance() {
        return provider.getServiceDiscoveryHolder();
    }
}
