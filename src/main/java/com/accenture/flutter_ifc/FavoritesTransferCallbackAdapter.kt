/*
 * Adapts a function callback to the favorites transfer listener interface and reports only whether
 * the transfer succeeded. Success yields SuccessResult(true), and failure yields an ErrorResult
 * with the SDK error.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import org.json.JSONObject

// Adapter class to convert function callback to FavoritesTransferListener

class FavoritesTransferCallbackAdapter(
    private val resultCallback: (BaseResult<*>) -> Any?
) : FavoritesTransferV1.FavoritesTransferListener {

    override fun onFavoritesTransferSuccess(jsonResponse: JSONObject) {
        jsonResponse.toString()
        // The JSON response is not passed on, so callers receive only the Boolean flag.
        val result: SeatServiceResult<Boolean> = SuccessResult(true)
        resultCallback.invoke(result)
    }

    override fun onFavoritesTransferError(ixreZoError: Error) {
        ixreZoError.toString()
        val result: SeatServiceResult<Boolean> = ErrorResult(ixreZoError)
        resultCallback.invoke(result)
    }
}
