package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1
import org.json.JSONObject

/**
 * Listener that forwards the result of remote media queue commands
 * to [resultCallback], either as a successful response or as an error result.
 */
class SeatRemoteMediaQueueListener(
    private val resultCallback: (BaseResult<*>) -> Any?,
) : SeatRemoteMediaQueueV1.SeatRemoteMediaQueueUpdateCommandListener {

    /**
     * The error is forwarded as received, without mapping.
     */
    override fun onSeatRemoteMediaQueueCommandSendError(error: Error) {
        error.name
        val result = ErrorResult(error)
        resultCallback.invoke(result)
    }

    /**
     * The status JSON is not forwarded; any successful send is reported as true.
     */
    override fun onSeatRemoteMediaQueueCommandSendSuccess(jsonStatus: JSONObject) {
        jsonStatus.toString()
        val result = SuccessResult(true)
        resultCallback.invoke(result)
    }
}
