/*
 * Translates the seat login state reported by the SDK into the platform SeatLoginStatus and passes
 * it to resultCallback. Login errors are mapped through IxreZoManager into an ErrorResult, while
 * the plain login success callback does nothing.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatLoginV1
import java.util.Objects
import unnamed.SeatLoginStatus

class SeatLoginStateListener(
    private val resultCallback: (BaseResult<*>) -> Any?,
    private val errorMapper: IxreZoManager
) : SeatLoginV1.OnSeatLoginStateChangedListener {
    override fun onSeatLoginStateReceived(state: SeatLoginV1.SeatLoginStatus?) {
        Objects.toString(state)
        val result =
            SuccessResult(
                when (state) {
                    null -> SeatLoginStatus.UNKNOWN
                    SeatLoginV1.SeatLoginStatus.STATUS_UNKNOWN -> SeatLoginStatus.UNKNOWN
                    SeatLoginV1.SeatLoginStatus.STATUS_NOT_LOGGED_IN -> SeatLoginStatus.NOT_LOGGED_IN
                    SeatLoginV1.SeatLoginStatus.STATUS_LOGGED_IN -> SeatLoginStatus.LOGGED_IN
                }
            )
        resultCallback.invoke(result)
    }

    override fun onSeatLoginSuccess() {

    }

    override fun onSeatLoginError(error: SeatLoginV1.SeatLoginError) {
        error.toString()
        val result = ErrorResult(IxreZoManager.mapLoginErrorToPairingError(errorMapper, error))
        resultCallback.invoke(result)
    }
}
