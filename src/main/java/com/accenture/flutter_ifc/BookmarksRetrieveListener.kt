/*
 * Forwards the result of a seat bookmark retrieval to resultCallback. The received bookmark list
 * becomes a SuccessResult, and a command send failure becomes an ErrorResult holding the SDK error
 * unchanged.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1

class BookmarksRetrieveListener(
    private val resultCallback: (BaseResult<*>) -> Any?
) : SeatBookmarkV1.OnBookmarksRetrieveListener {

    override fun onBookmarksRetrieveSuccess(bookmarkedList: List<SeatBookmarkV1.Bookmark>) {
        val result = SuccessResult(bookmarkedList)
        bookmarkedList.toString()
        resultCallback.invoke(result)
    }

    override fun onSeatBookmarkCommandSendError(error: Error) {
        error.toString()
        val result = ErrorResult(error)
        resultCallback.invoke(result)
    }
}
