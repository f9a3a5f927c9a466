package jailbreak.detector

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Host API of the jailbreak detector, one Pigeon channel per method. A reply is a one-element
 * list with the value, or on failure [class name, message, stack trace].
 */
interface JailbreakDetectorApi {
    fun detectJailbreak(callback: (Result<Boolean>) -> Unit)
    fun detectDeveloper(callback: (Result<Boolean>) -> Unit)

    companion object {
        val codec: MessageCodec<Any?> = StandardMessageCodec()

        /** Registers [api] on the channels, or clears them when [api] is null. */
        fun setUp(binaryMessenger: BinaryMessenger, api: JailbreakDetectorApi?) {
            val methods: Map<String, (JailbreakDetectorApi, (Result<Boolean>) -> Unit) -> Unit> = mapOf(
                "detectJailbreak" to { a, cb -> a.detectJailbreak(cb) },
                "detectDeveloper" to { a, cb -> a.detectDeveloper(cb) },
            )
            for ((method, call) in methods) {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.jailbreak_detector.JailbreakDetectorApi.$method",
                    codec,
                )
                if (api == null) {
                    channel.setMessageHandler(null)
                    continue
                }
                channel.setMessageHandler { _, reply ->
                    call(api) { result ->
                        val error = result.exceptionOrNull()
                        reply.reply(
                            if (error == null) listOf(result.getOrNull())
                            else listOf(error.javaClass.simpleName, error.toString(), error.stackTraceToString())
                        )
                    }
                }
            }
        }
    }
}
