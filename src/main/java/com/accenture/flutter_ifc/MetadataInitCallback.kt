/*
 * Completes metadata service initialisation. It stores the service object in the mapper's metadata
 * field and reports true, or clears that field and reports false. A null serviceData or a null
 * errorCode is treated as an internal service failure.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.metadata.v2.Metadata

internal class MetadataInitCallback(
    private val service: MediaMetadataMapper,
    private val callback: (Boolean) -> Unit
) :
    IInFlightCallback {
    override fun onInitServiceComplete(serviceData: Any?, errorCode: String?) {
        if (serviceData == null || errorCode == null) {
            onInitServiceFailed(
                "Null parameters received",
                InFlight.Error.ERROR_SERVICE_INTERNAL
            )
            return
        }
        serviceData.toString()
        // A serviceData of any other type throws here, before callback runs.
        service.metadata = serviceData as Metadata
        callback(true)
    }

    override fun onInitServiceFailed(inFlightErrorString: String, inFlightError: InFlight.Error) {
        inFlightError.toString()
        // A failed initialisation leaves metadata null, so no earlier instance remains in place.
        service.metadata = null
        callback(false)
    }

}
