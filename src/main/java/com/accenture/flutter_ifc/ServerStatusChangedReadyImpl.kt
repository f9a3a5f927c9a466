package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1

/** Passes each server reachability change to the listener the holder keeps for Dart. */
class ServerStatusChangedReadyImpl(private val owner: ServiceDiscoveryHolder) :
    ServiceDiscoveryV1.ServerStatusChangedListener {
    override fun onServerStatusChangedListener(serverAvailable: Boolean) {
        owner.reachabilityListener?.invoke(serverAvailable)
    }
}
