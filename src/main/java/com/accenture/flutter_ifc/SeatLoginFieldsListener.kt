/*
 * Delivers the seat login fields JSON to resultCallback as a SuccessResult. Login errors are
 * mapped through IxreZoManager into an ErrorResult, and the login success callback does nothing
 * here.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatLoginV1
import org.json.JSONObject
import java.util.Objects

class SeatLoginFieldsListener(
    private val resultCallback: (BaseResult<*>) -> Any?,
    private val errorMapper: IxreZoManager
) : SeatLoginV1.OnSeatLoginFieldsListener {

    override fun onSeatLoginFieldsReceived(fieldsJson: JSONObject?) {
        Objects.toString(fieldsJson)
        // A null fields object produces no callback at all, so the caller receives no result in
        // that case.
        if (fieldsJson != null) {
            val result = SuccessResult(fieldsJson)
            resultCallback.invoke(result)
        }
    }

    override fun onSeatLoginSuccess() {

    }

    override fun onSeatLoginError(error: SeatLoginV1.SeatLoginError) {
        error.toString()
        val result = ErrorResult(IxreZoManager.mapLoginErrorToPairingError(errorMapper, error))
        resultCallback.invoke(result)
    }

}
