package unnamed

import io.flutter.plugin.common.BasicMessageChannel

class PluginMessageHandler(private val plugin: SdkPigeonApi, private val kind: Int) :
    BasicMessageChannel.MessageHandler<Any?> {
    /**
     * Kinds 0 and 1 read their request from the first list element. Any other kind ignores the
     * message. Each command answers through SdkReplyCallback.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> plugin.initializeSdk(
                (message as List<Any?>).get(0) as InitializeSdkRequest,
                SdkReplyCallback<Boolean>(reply)
            )
            1 -> plugin.showPendingInAppMessage(
                (message as List<Any?>).get(0) as ShowInAppMessageRequest,
                SdkReplyCallback<Unit>(reply)
            )
            else -> plugin.getSdkState(SdkReplyCallback<String>(reply))
        }
    }
}
