/*
 * Completes ground-metadata service initialisation. On success it stores the service object in the
 * mapper's groundMetadata and reports true. On failure it clears that field and reports false. A
 * completion that carries a null argument is routed into the failure path.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata

class GroundMetadataInitCallback(
    private val service: MediaMetadataMapper,
    private val callback: (Boolean) -> Unit
) : IInFlightCallback {
    override fun onInitServiceComplete(serviceData: Any?, errorCode: String?) {
        // A null errorCode counts as failure even when service data is present.
        if (serviceData == null || errorCode == null) {
            onInitServiceFailed(
                "Null parameters received",
                InFlight.Error.ERROR_SERVICE_INTERNAL
            )
            return
        }
        serviceData.toString()
        // If serviceData is not GroundMetadata, the cast throws and callback is never invoked.
        service.groundMetadata = (serviceData) as GroundMetadata
        callback(true)
    }

    override fun onInitServiceFailed(inFlightErrorString: String, inFlightError: InFlight.Error) {
        inFlightError.toString()
        // Clearing the field keeps an earlier instance from outliving a failed initialisation.
        service.groundMetadata = null
        callback(false)
    }
}
