package app.compat

import io.flutter.plugin.common.BasicMessageChannel
import unnamed.FlutterFelicaResponse

/**
 * The fetchFelicaRegistered reply (the FeliCa part of the absent R8-merged app.bridge2.DispatchHandler):
 * the answer goes to Dart as a one-element list holding a [FlutterFelicaResponse].
 */
class FelicaReply(private val reply: BasicMessageChannel.Reply<Any?>) {
    fun sendResult(registered: Boolean) {
        reply.reply(listOf(FlutterFelicaResponse(registered)))
    }

    fun sendFalseResult() {
        sendResult(false)
    }
}
