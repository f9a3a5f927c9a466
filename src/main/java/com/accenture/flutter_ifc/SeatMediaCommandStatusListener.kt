package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController

/**
 * Reports one command send to callback: success as SuccessResult(Unit), a send error as the
 * Failure that IxreZoManager maps from it.
 */
class SeatMediaCommandStatusListener(
    private val callback: (BaseResult<*>) -> Any?,
    private val seatService: IxreZoManager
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
