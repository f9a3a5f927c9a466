package app.compat

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Answers fetchFelicaRegistered (kind 3 of the absent R8-merged app.appcheck.DispatchingHandler):
 * binds the FeliCa service from the plugin's activity and reads whether the chip holds the app's
 * data; a failed bind answers false.
 */
class FelicaRegisteredHandler(private val plugin: FelicaPlugin) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val connection = FelicaServiceConnection.getInstance()
        connection.activity = plugin.activity
        connection.callback = FelicaReply(reply)
        try {
            connection.connect()
        } catch (e: Exception) {
            connection.releaseOnFailure()
        }
    }
}
