package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Answers one SdkPigeonApi call (kinds 19 to 21 of the R8-merged CommandReplyCallback, moved out):
 * `[value]` on success (`[null]` for a call without a value), on failure `[code, message, details]`
 * of a [FlutterSfmcError], or `[class name, text, cause and stack trace]` of any other error.
 */
class SdkReplyCallback<T>(private val reply: BasicMessageChannel.Reply<Any?>) : (Result<T>) -> Unit {
    override fun invoke(result: Result<T>) {
        val error = result.exceptionOrNull()
        reply.reply(
            when {
                error is FlutterSfmcError -> listOf(error.code, error.message, error.details)
                error != null -> wrapUnknownPigeonError(error)
                else -> listOf(result.getOrNull().takeUnless { it == Unit })
            }
        )
    }
}

/**
 * Dart's reply to an SFMC in-app message event (kinds 8 to 10 of the R8-merged ErrorReplyHandler,
 * moved out): a list of more than one element is an error (code, message, details), a shorter list
 * success, anything else means the channel did not answer.
 */
class SfmcFlutterReply(
    private val callback: (Result<Unit>) -> Unit, private val channel: String
) : BasicMessageChannel.Reply<Any?> {
    override fun reply(message: Any?) {
        callback(
            when {
                message is List<*> && message.size > 1 -> Result.failure(
                    FlutterSfmcError(message[0] as String, message[1] as String, message[2] as String?)
                )
                message is List<*> -> Result.success(Unit)
                else -> Result.failure(
                    FlutterSfmcError("channel-error", "Unable to establish connection on channel: '$channel'.", "")
                )
            }
        )
    }
}
