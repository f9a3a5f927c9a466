package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController
import unnamed.IxreZoError

/**
 * Delivers the send outcome to callback: SuccessResult(Unit) on success, or a Failure carrying the
 * IxreZoError mapped from the media error.
 */
class SeatMediaCommandReplyListener(
    private val seatService: IxreZoManager,
    private val callback: (BaseResult<*>) -> Any?
) : SeatMediaRemoteController.SeatMediaRemoteControlListener {

    override fun onSeatMediaRemoteControlCommandSendSuccess() {
        callback(SuccessResult(Unit))
    }

    override fun onSeatMediaRemoteControlCommandSendError(error: SeatMediaRemoteController.Error) {
        error.toString()
        callback(
            Failure(
                IxreZoManager.mapMediaErrorToPairingError(
                    seatService, error
                )
            )
        )
    }
}
