/*
 * Receives the result of initializing the recommendation service. On success it stores the service
 * in recommendationHolder and reports true to resultCallback. On failure it clears the holder and
 * reports false.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.recommendation.v1.Recommendation

class RecommendationInitCallback(
    private val recommendationHolder: RecommendationHolder,
    private val resultCallback: (Boolean) -> Unit
) : IInFlightCallback {
    override fun onInitServiceComplete(service: Any?, message: String?) {
        // Both the service and the message must be non-null. If either is null, the call is routed
        // to onInitServiceFailed as an internal-service error, which clears the holder and reports
        // false.
        if (service != null && message != null) {
            service.toString()
            recommendationHolder.recommendation = service as Recommendation
            resultCallback.invoke(true)
        } else {
            onInitServiceFailed("Null parameters received", InFlight.Error.ERROR_SERVICE_INTERNAL)
        }
    }

    override fun onInitServiceFailed(errorMessage: String, error: InFlight.Error) {
        error.toString()
        recommendationHolder.recommendation = null
        resultCallback.invoke(false)
    }
}
