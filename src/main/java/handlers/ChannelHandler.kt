package handlers

import com.accenture.renewal.jal.app.JalFlutterApplication
import io.flutter.plugin.common.EventChannel

/**
 * Stream handler of the host's two event channels, chosen by kind. Kind 0 (platform_ready) tells a
 * listener that the platform side is up. Kind 1 (push_notification_event_channel) is
 * JalFlutterApplication.pushCallback while Dart listens; a payload kept from a cold start by a
 * push tap is sent first.
 */
class ChannelHandler(private val kind: Int) : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        when (kind) {
            0 -> events.success(true)
            else -> {
                JalFlutterApplication.pushCallback = events
                JalFlutterApplication.pendingPushPayload?.let { payload ->
                    JalFlutterApplication.pendingPushPayload = null
                    events.success(payload)
                }
            }
        }
    }

    override fun onCancel(arguments: Any?) {
        if (kind == 1) {
            JalFlutterApplication.pushCallback = null
        }
    }
}
