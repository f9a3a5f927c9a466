/*
 * Receives the seat-remote SDK's status, controller, controller-info, shuffle and repeat callbacks
 * in one object. Each payload is translated into the plugin's own types through IxreZoManager
 * helpers, then pushed to the matching optional listener held on the same IxreZoManager. A
 * listener that is null is skipped, so events that arrive before it is set are dropped. The
 * controller-info callback also records the controller id on the manager.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import aero.panasonic.inflight.services.ixrezo.SeatRemoteControlV1
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1
import java.util.Objects
import unnamed.RepeatIndex
import unnamed.ShuffleIndex

class SeatRemoteStateListener(
    private val seatService: IxreZoManager
) : IxreZoV1.IxreZoStatusChangedListener,
    SeatRemoteControlV1.SeatMediaRemoteControllerChangedListener,
    SeatRemoteControlV1.SeatRemoteControllerInfoChangedListener,
    SeatRemoteMediaQueueV1.SeatRemoteMediaQueueShuffleModeChangeListener,
    SeatRemoteMediaQueueV1.SeatRemoteMediaQueueRepeatModeChangeListener {

    // MARK: - IxreZoStatusChangedListener
    override fun onIxreZoStatusChange() {
        // Reads the pair status from the manager's current ixreZo; when ixreZo or its status is
        // null, no listener is called.
        val pair = seatService.ixreZo?.getPairStatus()
        Objects.toString(pair)
        pair?.let { p ->
            val asPlatform = IxreZoManager.toPlatformPairStatus(p)
            seatService.statusListener?.invoke(asPlatform)
        }
    }

    // MARK: - SeatMediaRemoteControllerChangedListener
    override fun onSeatMediaRemoteControllerChanged(seatMediaRemoteControllers: ArrayList<SeatMediaRemoteController>?) {
        Objects.toString(seatMediaRemoteControllers)
        // A null list throws here, while an empty list becomes null so the listener is not called.
        val controllers = seatMediaRemoteControllers!!.takeIf { it.isNotEmpty() }

        controllers?.let { list ->
            val playbackInfoList = list.mapIndexed { _, controller ->
                val playbackInfo: SeatMediaRemoteController.SeatMediaPlayerInfo = controller.seatPlayerInfo
                playbackInfo.remoteControllerId
                playbackInfo.mediaUri
                playbackInfo.contentType
                playbackInfo.mediaPlaybackState.name
                Objects.toString(playbackInfo.timeLastUpdated)
                IxreZoManager.toPlaybackInfo(seatService, playbackInfo)
            }
            seatService.mediaControllerListener?.invoke(playbackInfoList)
        }
    }

    // MARK: - SeatRemoteControllerInfoChangedListener
    override fun onSeatMediaRemoteControllerInfoChanged(
        seatMediaRemoteController: SeatMediaRemoteController?,
        type: Int,
        value: Int
    ) {
        Objects.toString(seatMediaRemoteController)
        // Both the controller and its player info must be non-null; either being null throws
        // NullPointerException.
        val seatPlayerInfo = seatMediaRemoteController!!.seatPlayerInfo!!
        val playbackInfo = IxreZoManager.toPlaybackInfo(seatService, seatPlayerInfo)

        seatPlayerInfo.remoteControllerId
        seatPlayerInfo.mediaUri
        seatPlayerInfo.contentType
        seatPlayerInfo.mediaPlaybackState.name
        Objects.toString(seatPlayerInfo.timeLastUpdated)
        // Remembers this controller's id on the manager before notifying with a one-element list.
        seatService.controllerId = seatPlayerInfo.remoteControllerId
        seatService.mediaControllerListener?.invoke(listOf(playbackInfo))
    }

    // MARK: - SeatRemoteMediaQueueShuffleModeChangeListener
    override fun onSeatRemoteMediaQueueShuffleModeChanged(isEnabled: Boolean) {
        seatService.shuffleModeListener?.invoke(
            if (isEnabled) ShuffleIndex.SHUFFLE_REPRODUCING_ON
            else ShuffleIndex.SHUFFLE_REPRODUCING_OFF
        )
    }

    // MARK: - SeatRemoteMediaQueueRepeatModeChangeListener
    override fun onSeatRemoteMediaQueueRepeatModeChanged(type: SeatRemoteMediaQueueV1.RepeatModeType?) {
        Objects.toString(type)
        seatService.repeatModeListener?.invoke(
            when (type!!) {
                SeatRemoteMediaQueueV1.RepeatModeType.ALL -> RepeatIndex.REPEAT_REPRODUCING_ON
                SeatRemoteMediaQueueV1.RepeatModeType.ONE -> RepeatIndex.REPEAT_REPRODUCING_ON_SELECTION
                else -> RepeatIndex.REPEAT_REPRODUCING_OFF
            }
        )
    }
}
