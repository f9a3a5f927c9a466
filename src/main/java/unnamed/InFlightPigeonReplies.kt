package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Pigeon's error list for the flutter_ifc host APIs: `[code, message, details]` of an [IxreZoError]
 * or an [InFlightSystemError], or `[class name, text, cause and stack trace]` of any other error.
 */
fun wrapInFlightError(error: Throwable): List<Any?> =
    if (error is IxreZoError) {
        listOf(error.code, error.message, error.details)
    } else if (error is InFlightSystemError) {
        listOf(error.code, error.message, error.details)
    } else {
        wrapUnknownPigeonError(error)
    }

/**
 * Answers one flutter_ifc host-API call (the in-flight kinds of the R8-merged CommandReplyCallback,
 * 0 to 18, and of the Pigeon reply callback `unnamed/FlutterIfcHost.java`, moved out): on failure
 * [wrapInFlightError], on success `[value]`, `[null]` for a call without a value (a Unit result).
 */
class InFlightReplyCallback(private val reply: BasicMessageChannel.Reply<Any?>) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        val error = result.exceptionOrNull()
        reply.reply(if (error != null) wrapInFlightError(error) else listOf(result.getOrNull().takeUnless { it == Unit }))
    }
}

/**
 * Dart's answer to a FlutterApi event the plugin does not wait on (kind 0 of the R8-merged
 * com.accenture.flutter_ifc.ResultDispatcher, moved out): the answer is ignored.
 */
object IgnoredFlutterReply : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? = Unit
}
