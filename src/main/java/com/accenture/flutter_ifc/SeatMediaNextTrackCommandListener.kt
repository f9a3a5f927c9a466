/*
 * Forwards the send outcome of a seat media remote control command to resultCallback. Success
 * becomes SuccessResult(Unit), and a send error is converted by
 * IxreZoManager.mapMediaErrorToPairingError, using errorMapper, into an ErrorResult.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController

class SeatMediaNextTrackCommandListener(
    private val resultCallback: (BaseResult<*>) -> Any?,
    private val errorMapper: IxreZoManager
) :
    SeatMediaRemoteController.SeatMediaRemoteControlListener {

    override fun onSeatMediaRemoteControlCommandSendSuccess() {
        resultCallback.invoke(SuccessResult(Unit))
    }

    override fun onSeatMediaRemoteControlCommandSendError(error: SeatMediaRemoteController.Error) {
        error.toString()
        resultCallback.invoke(ErrorResult(IxreZoManager.mapMediaErrorToPairingError(errorMapper, error)))
    }
}
