/*
 * Finishes IxreZo service initialisation by storing the service and its sub-objects on the shared
 * IxreZoManager, registering state listeners, and then reporting the outcome through onComplete.
 * On failure those fields are cleared, so the manager never keeps a partial service.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.ixrezo.IxreZoV1

internal class IxreZoInitCallback(
    private val state: IxreZoManager,
    private val onComplete: (success: Boolean) -> Unit,
): IInFlightCallback {
    override fun onInitServiceComplete(service: Any?, detail: String?) {
        val seatRemoteControl = state.seatRemoteControl

        // A null service or detail takes the failure path, which clears the manager fields and
        // reports false.
        if (service == null || detail == null) {
            onInitServiceFailed("Null parameters received", InFlight.Error.ERROR_SERVICE_INTERNAL)
            return
        }

        // The cast assumes the service is an IxreZoV1 and throws ClassCastException otherwise.
        state.ixreZo = service as IxreZoV1
        state.seatBookmark = state.ixreZo?.seatBookmark
        state.remoteMediaQueue = state.ixreZo?.seatRemoteMediaQueue
        state.favoritesTransfer = state.ixreZo?.favoritesTransfer
        // Each registration gets its own SeatRemoteStateListener instance, and all of them share
        // the same manager state.
        state.ixreZo?.setIxreZoStatusChangedListener(SeatRemoteStateListener(state))
        seatRemoteControl.setIxreZoSessionObject(state.ixreZo)
        seatRemoteControl.setSeatMediaRemoteControllerChangedListener(SeatRemoteStateListener(state))
        seatRemoteControl.setSeatRemoteControllerInfoChangedListener(SeatRemoteStateListener(state))
        state.remoteMediaQueue?.setRemoteMediaQueueShuffleModeChangeListener(SeatRemoteStateListener(state))
        state.remoteMediaQueue?.setRemoteMediaQueueRepeatModeChangeListener(SeatRemoteStateListener(state))

        state.favoritesTransfer?.setFavoritesTransferRequestFromSeatListener(FavoritesTransferRequestListener(state));

        // Called only after every listener has been registered.
        onComplete(true)
    }

    override fun onInitServiceFailed(message: String, error: InFlight.Error) {
        state.ixreZo = null
        state.seatBookmark = null
        state.remoteMediaQueue = null
        state.favoritesTransfer = null
        onComplete(false)
    }
}
