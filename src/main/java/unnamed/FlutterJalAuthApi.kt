package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The flutter_jal_auth Pigeon host API (Dart's FlutterJalAuthApi). Its other eight methods are
 * answered by the channel handlers themselves (jal/channel/handlers/JalAuthMessageHandler).
 */
interface FlutterJalAuthApi {
    fun getLoginPattern(): GetLoginPatternPlatformResponse

    companion object {
        val codec: StandardMessageCodec = JalAuthPigeonCodec
    }
}

/**
 * The Pigeon codec of FlutterJalAuthApi (variant 1 of the R8-merged [TaggedValueCodec], moved out):
 * data classes travel as their tag and their fields as a list in constructor order (a number is
 * read as Int or Long, whichever Dart sent).
 */
object JalAuthPigeonCodec : StandardMessageCodec() {

    private fun long(value: Any?) = (value as Number?)?.toLong()

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        val fields = { readValue(buffer) as? List<Any?> }
        return when (type) {
            129.toByte() -> fields()?.let {
                InitializeSettingRequest(it[0] as Boolean, long(it[1])!!, long(it[2]), it[3] as String?, it[4] as String?)
            }
            130.toByte() -> fields()?.let {
                RequestAuthorizationRequest(
                    it[0] as String, it[1] as String, it[2] as String?, long(it[3])!!, it[4] as String, it[5] as String,
                    long(it[6]), long(it[7])!!, it[8] as String?, it[9] as Boolean, it[10] as Boolean,
                    it[11] as Map<String, String>?,
                )
            }
            131.toByte() -> fields()?.let {
                RequestAuthorizationPlatformResponse(
                    long(it[0])!!, it[1] as String?, it[2] as String?, it[3] as Map<String?, Any?>?,
                    it[4] as String?, it[5] as String?, it[6] as String?,
                )
            }
            132.toByte() -> fields()?.let { RequestLogoutPlatformResponse(it[0] as Map<String?, Any?>?, it[1] as String?, it[2] as String?) }
            133.toByte() -> fields()?.let { GetLoginPatternPlatformResponse(it[0] as String, it[1] as List<Any?>) }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        val (tag, payload) = when (value) {
            is InitializeSettingRequest -> 129 to listOf(
                value.isProductionCAMode, value.targetCAEnvironment, value.logLevel, value.logPrefix, value.userAgentAdditionalInfo,
            )
            is RequestAuthorizationRequest -> 130 to listOf(
                value.scope, value.clientId, value.state, value.acrValues, value.codeChallenge, value.codeChallengeMethod,
                value.lang, value.design, value.presetJmbId, value.startupAuth, value.skipBiometricAuth, value.overrideDisplayTexts,
            )
            is RequestAuthorizationPlatformResponse -> 131 to listOf(
                value.responseType, value.authCode, value.state, value.cookies, value.code, value.description, value.url,
            )
            is RequestLogoutPlatformResponse -> 132 to listOf(value.cookies, value.code, value.description)
            is GetLoginPatternPlatformResponse -> 133 to listOf(value.current, value.availables)
            else -> return super.writeValue(stream, value)
        }
        stream.write(tag)
        writeValue(stream, payload)
    }
}

/**
 * Pigeon's error list for FlutterJalAuthApi (`BaseOperation.wrapAuthError`/`authErrorToList` of the
 * merged classes): `[code, message, type]` of a [FlutterJalAuthError], or `[class name, text, cause
 * and stack trace]` of any other error.
 */
fun wrapJalAuthError(error: Throwable): List<Any?> =
    if (error is FlutterJalAuthError) {
        listOf(error.code, error.message, error.details)
    } else {
        wrapUnknownPigeonError(error)
    }

/**
 * Answers one FlutterJalAuthApi call that completes later (cases 1 to 3 of the Pigeon reply class
 * `unnamed/FlutterIfcHost.java`, moved out): `[value]` on success, [wrapJalAuthError] on failure.
 */
class JalAuthReply(private val reply: BasicMessageChannel.Reply<Any?>) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        val error = result.exceptionOrNull()
        reply.reply(if (error != null) wrapJalAuthError(error) else listOf(result.getOrNull()))
    }
}
