/*
 * Turns the completion or failure of a pairing operation into a SeatServiceResult for
 * resultCallback. On completion it reads the current pair status from the same ixreZo instance
 * passed to the constructor and converts it through IxreZoManager. On error it maps the SDK error
 * enum onto a small set of InFlightIxreZoError values and wraps the chosen code and message in an
 * IxreZoError.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import unnamed.InFlightIxreZoStatusPlatformResponse
import unnamed.IxreZoError

class IxreZoListener(
    private val resultCallback: (BaseResult<*>) -> Any?, private val ixreZoManager: IxreZoManager,
    private val ixreZo: IxreZoV1
) :
    IxreZoV1.IxreZoCompleteListener {
    override fun onIxreZoComplete() {
        // The status is read from ixreZo after completion, because the callback passes none.
        // It is then converted to the platform response.
        val status = ixreZo.getPairStatus()
        val platformResponse = IxreZoManager.toPlatformPairStatus(status)
        val result: SeatServiceResult<InFlightIxreZoStatusPlatformResponse> =
            SuccessResult(platformResponse)
        resultCallback.invoke(result)
    }

    override fun onIxreZoError(ixreZoError: IxreZoV1.Error) {
        ixreZoError.name
        // Only the temporarily-blocked and invalid-passcode errors keep a specific meaning. Every
        // other SDK error, including any constant added later, falls into INFLIGHT_PAIRING_OTHER.
        val mappedError = when (ixreZoError) {
            IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_TEMPORARILY_BLOCKED ->
                InFlightIxreZoError.INFLIGHT_PAIRING_TEMPORARILY_BLOCKED

            IxreZoV1.Error.SEAT_PAIRING_ERROR_INVALID_PASSCODE ->
                InFlightIxreZoError.INFLIGHT_PAIRING_INVALID_PASSCODE

            else -> InFlightIxreZoError.INFLIGHT_PAIRING_OTHER
        }
        val result: SeatServiceResult<InFlightIxreZoStatusPlatformResponse> = ErrorResult(
            IxreZoError(
                mappedError.code,
                mappedError.message
            )
        )
        resultCallback.invoke(result)
    }
}
