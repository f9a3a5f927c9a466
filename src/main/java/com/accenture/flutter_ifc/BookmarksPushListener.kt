/*
 * Relays the outcome of a seat bookmark push command to resultCallback, wrapping a successful send
 * as SuccessResult(Unit) and a failed send as an ErrorResult that carries the SDK error.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1

class BookmarksPushListener(
    private val resultCallback: (BaseResult<*>) -> Any?
) : SeatBookmarkV1.OnBookmarksPushListener {
    override fun onSeatBookmarkCommandSendSuccess() {
        val result = SuccessResult(Unit)
        resultCallback.invoke(result)
    }

    override fun onSeatBookmarkCommandSendError(error: Error) {
        error.toString()
        val result = ErrorResult(error)
        resultCallback.invoke(result)
    }
}
