package unnamed

import com.salesforce.marketingcloud.sfmc.FlutterSfmcPlugin
import j3.ReplyChannel
import M5.MessageChannelHandler
import M5.MessageReply

class PluginMessageHandler(private val plugin: FlutterSfmcPlugin, private val kind: Int) :
    MessageChannelHandler {
    /**
     * Kinds 0 and 1 read their request from the first list element. Any other kind ignores the
     * message. Each command passes a different number to CommandReplyCallback.
     */
    override fun onMessage(message: Any?, reply: MessageReply) {
        when (kind) {
            0 -> plugin.initializeSdk(
                (message as List<Any?>).get(0) as InitializeSdkRequest,
                CommandReplyCallback(reply as ReplyChannel, 21)
            )
            1 -> plugin.showPendingInAppMessage(
                (message as List<Any?>).get(0) as ShowInAppMessageRequest,
                CommandReplyCallback(reply as ReplyChannel, 20)
            )
            else -> plugin.getSdkState(CommandReplyCallback(reply as ReplyChannel, 19))
        }
    }
}
