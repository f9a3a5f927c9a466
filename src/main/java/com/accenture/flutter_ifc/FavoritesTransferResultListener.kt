/*
 * Adapts the favorites transfer success and error callbacks into a single BaseResult<Boolean>
 * callback.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import org.json.JSONObject

internal class FavoritesTransferResultListener(
    private val callback: (BaseResult<Boolean>) -> Any?,
): FavoritesTransferV1.FavoritesTransferListener {
    override fun onFavoritesTransferError(error: Error) {
        callback.invoke(ErrorResult(error))
    }

    override fun onFavoritesTransferSuccess(jsonObject: JSONObject) {
        // The response object is discarded, and success is only ever reported as true.
        callback.invoke(SuccessResult(true))
    }

}
