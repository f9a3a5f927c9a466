/*
 * Reports the outcome of a favorites transfer to resultCallback as a Boolean result. Each listener
 * callback goes through a private helper that builds the result. The JSON response is dropped, so
 * only the fact of success or the SDK error reaches the caller.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import org.json.JSONObject

class FavoritesTransferResponseListener(
    private val resultCallback: (BaseResult<*>) -> Any?
) : FavoritesTransferV1.FavoritesTransferListener {
    override fun onFavoritesTransferSuccess(jsonResponse: JSONObject) {
        jsonResponse.toString()
        handleFavoritesSuccess()
    }

    override fun onFavoritesTransferError(ixreZoError: Error) {
        ixreZoError.toString()
        handleFavoritesError(ixreZoError)
    }

    /**
     * Always reports true, because it runs only from the success callback.
     */
    private fun handleFavoritesSuccess() {
        val success: SeatServiceResult<Boolean> = SuccessResult(true)
        resultCallback.invoke(success)
    }

    private fun handleFavoritesError(ixreZoError: Error) {
        val error: SeatServiceResult<Boolean> = ErrorResult(ixreZoError)
        resultCallback.invoke(error)
    }
}
