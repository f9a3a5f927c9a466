/*
 * Turns the unpairing outcome into a BaseResult for the callback. On completion it reads the
 * current pair status from the given IxreZoV1 and converts it with
 * IxreZoManager.toPlatformPairStatus, while errors are passed through as an ErrorResult.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import unnamed.InFlightIxreZoStatusPlatformResponse

internal class SeatUnPairingListener(
    private val callback: (BaseResult<InFlightIxreZoStatusPlatformResponse>) -> Any?,
    private val ixreZoManager: IxreZoManager,
    private val ixreZo: IxreZoV1,
): IxreZoV1.SeatUnPairingCompleteListener {
    override fun onSeatUnPairingComplete() {
        val status = IxreZoManager.toPlatformPairStatus(ixreZo.pairStatus)
        callback.invoke(SuccessResult(status))
    }
    override fun onSeatUnpairError(error: IxreZoV1.Error) {
        callback.invoke(ErrorResult(error))
    }
}
