package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The Pigeon codec of the SFMC SDK API (variant 2 of the R8-merged [TaggedValueCodec], moved out;
 * the merged class stays out of the build with its in-flight and login variants). Each request and
 * event travels as its tag byte (129 upward) followed by its fields as a list, in constructor order.
 */
object SfmcPigeonCodec : StandardMessageCodec() {

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        val fields = { readValue(buffer) as? List<Any?> }
        return when (type) {
            129.toByte() -> fields()?.let {
                InitializeSdkRequest(
                    it[0] as String, it[1] as String, it[2] as String, it[3] as String,
                    it[4] as Boolean, it[5] as Boolean, it[6] as Boolean, it[7] as Boolean,
                    it[8] as Boolean, it[9] as Boolean, it[10] as String, it[11] as Boolean,
                )
            }
            130.toByte() -> fields()?.let { ShowInAppMessageRequest(it[0] as String) }
            131.toByte() -> fields()?.let { ReceiveInAppMessageEvent(it[0] as String, it[1] as String, it[2] as List<*>) }
            132.toByte() -> fields()?.let {
                TapInAppMessageEvent(it[0] as String, it[1] as String, it[2] as String, it[3] as String)
            }
            133.toByte() -> fields()?.let { CloseInAppMessageEvent(it[0] as String, it[1] as String) }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        val (tag, fields) = when (value) {
            is InitializeSdkRequest -> 129 to listOf(
                value.appId, value.accessToken, value.marketingCloudServiceUrl, value.mId,
                value.locationEnabled, value.inboxEnabled, value.analyticsEnabled, value.piAnalyticsEnabled,
                value.delayRegistrationUntilContactKeyIsSetEnabled, value.androidProximityEnabled,
                value.androidSenderId, value.applicationControlsBadging,
            )
            is ShowInAppMessageRequest -> 130 to listOf(value.messageId)
            is ReceiveInAppMessageEvent -> 131 to listOf(value.messageId, value.title, value.urlList)
            is TapInAppMessageEvent -> 132 to listOf(value.url, value.messageId, value.messageName, value.title)
            is CloseInAppMessageEvent -> 133 to listOf(value.messageId, value.messageName)
            else -> return super.writeValue(stream, value)
        }
        stream.write(tag)
        writeValue(stream, fields)
    }
}
