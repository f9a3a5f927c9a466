/*
 * Handles the result of starting the SystemV1 service. On success it stores the service on
 * SystemHolder, subscribes to the PA event and reports true. If subscribing throws, the service
 * stays stored but false is reported. On failure it unsubscribes DECOMPRESSION and PA from any
 * service already stored, clears the holder and reports false.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.IInFlightCallback
import aero.panasonic.inflight.services.InFlight
import aero.panasonic.inflight.services.systemevents.SystemV1
import aero.panasonic.inflight.services.systemevents.SystemV1Events

class SystemInitCallback(
    private val owner: SystemHolder,
    private val callback: (Boolean) -> Unit
) : IInFlightCallback {

    override fun onInitServiceComplete(system: Any, message: String) {
        // Any -> SystemV1 に型を合わせる
        system.toString()
        // The holder is only assigned after this cast succeeds.
        val systemService = system as SystemV1
        owner.system = systemService
        try {
            val events: List<SystemV1Events> = listOf(SystemV1Events.PA)
            events.toString()
            systemService.subscribe(events)

            callback(true)
        } catch (e: Exception) {
            e.toString()
            callback(false)
        }
    }

    override fun onInitServiceFailed(message: String, error: InFlight.Error) {
        error.toString()
        // イベントの購読を解除する
        val events = arrayListOf(
            SystemV1Events.DECOMPRESSION,
            SystemV1Events.PA,
        )
        // The safe call means nothing is unsubscribed when no service was stored before.
        owner.system?.unSubscribe(events)
        owner.system = null

        callback(false)
    }

}
