/*
 * Turns a Flutter message-channel reply into a Kotlin Result and passes it to the stored callback,
 * with mode choosing which error class a failure uses.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

class ChannelReplyHandler(
    val callback: (Result<Unit>) -> Unit,
    val channel: String,
    val mode: Int // 0 reports IxreZoError, any other value InFlightSystemError
    ) : BasicMessageChannel.Reply<Any?> {
    override fun reply(o: Any?) {
        when(mode){
            0 -> {
                // A list of two or more elements is read as code, message and details. For
                // example, an empty or one-element list counts as success.
                if(o is List<*> && o.size > 1)callback(Result.failure(IxreZoError(o[0] as String, o[1] as String, o[2] as String?)))
                else if(o is List<*>) callback(Result.success(Unit))
                else callback(Result.failure(IxreZoError("channel-error", "Unable to establish connection on channel: '$channel'.", "")))
            } else -> {
                // This branch decodes the reply the same way as mode 0 and differs only in the
                // error class.
                if(o is List<*> && o.size > 1){
                    callback(Result.failure(InFlightSystemError(o[0] as String, o[1] as String, o[2] as String?)))
                } else if(o is List<*>) {
                    callback(Result.success(Unit))
                } else{
                    callback(Result.failure(InFlightSystemError("channel-error", "Unable to establish connection on channel: '$channel'.", "")))
                }
            }
        }
    }
}
