/*
 * Reports a seat login attempt to resultCallback. Success becomes SuccessResult(Unit), and a
 * SeatLoginError is converted by IxreZoManager.mapLoginErrorToPairingError, using errorMapper,
 * before it is wrapped in an ErrorResult.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatLoginV1

class SeatLoginListener(
    private val resultCallback: (BaseResult<*>) -> Any?,
    private val errorMapper: IxreZoManager
) : SeatLoginV1.OnSeatLoginListener {
    override fun onSeatLoginError(error: SeatLoginV1.SeatLoginError) {
        error.toString()
        val result: SeatServiceResult<Unit> =
            ErrorResult(IxreZoManager.mapLoginErrorToPairingError(errorMapper, error))
        resultCallback.invoke(result)
    }

    override fun onSeatLoginSuccess() {
        val result = SuccessResult(Unit)
        resultCallback.invoke(result)
    }
}
