/*
 * Starts one SDK service, chosen by serviceIndex, and hands the caller's Boolean callback to the
 * matching init callback class, which calls it when the SDK reports success or failure. Because
 * the class implements a function type that takes that callback, an instance can be called like a
 * function, for example action { ok -> ... }. In each branch a singleton owner is paired with its
 * callback, so the started service is stored on that owner.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.recommendation.v1.Recommendation
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1
import aero.panasonic.inflight.services.systemevents.SystemV1

import android.content.Context

/**
 * Index 0 is service discovery, 1 is metadata, 2 is ground metadata, 3 is IxreZo and 4 is
 * recommendation. Any other value, including a negative one, starts the system service.
 */
class ServiceInitAction(
    private val appContext: Context,
    private val flight: InFlight,
    private val serviceIndex: Int
) : (((Boolean) -> Unit) -> Unit) {

    override fun invoke(callback: (Boolean) -> Unit) {
        when (serviceIndex) {
            0 -> {
                val owner = ServiceDiscoveryHolder.getInstance()
                appContext.toString()
                flight.toString()
                ServiceDiscoveryV1.initService(
                    appContext,
                    ServiceDiscoveryInitCallback(owner, callback),
                    flight
                )
            }

            1 -> {
                // The metadata and ground metadata branches both use the same MediaMetadataMapper
                // instance as owner, so each service is stored on that shared object.
                val owner = MediaMetadataMapper.getInstance()
                appContext.toString()
                flight.toString()
                Metadata.initService(
                    appContext,
                    MetadataInitCallback(owner, callback),
                    flight
                )
            }

            2 -> {
                val owner = MediaMetadataMapper.getInstance()
                appContext.toString()
                flight.toString()
                GroundMetadata.initService(
                    appContext,
                    GroundMetadataInitCallback(owner, callback),
                    flight
                )
            }

            3 -> {
                // This is where the IxreZoManager singleton is created, if nothing else has
                // created it yet.
                val owner = IxreZoManager.getInstance()
                appContext.toString()
                flight.toString()
                IxreZoV1.initService(
                    appContext,
                    IxreZoInitCallback(owner, callback),
                    flight
                )
            }

            4 -> {
                val owner = RecommendationHolder.getInstance()
                appContext.toString()
                flight.toString()
                Recommendation.initService(
                    appContext,
                    RecommendationInitCallback(owner, callback),
                    flight
                )
            }

            else -> {
                val owner = SystemHolder.getInstance()
                appContext.toString()
                flight.toString()
                // Unlike the other branches, the system service is started with a fixed key string
                // and null in place of the flight object, so the flight given to this action is
                // not passed on here.
                SystemV1.initService(
                    appContext,
                    "YOUR_SYSTEM_SERVICE_API_KEY",
                    SystemInitCallback(owner, callback),
                    null
                )
            }
        }
    }
}
