package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The Pigeon codec of the FeliCa API (variant 0 of the R8-merged [TaggedValueCodec], moved out;
 * the merged class stays out of the build with its in-flight and login variants): tag 129 is a
 * [FlutterFelicaResponse], sent as the list of its one field.
 */
object FelicaPigeonCodec : StandardMessageCodec() {

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        129.toByte() -> (readValue(buffer) as? List<Any?>)?.let { FlutterFelicaResponse(it[0] as Boolean) }
        else -> super.readValueOfType(type, buffer)
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is FlutterFelicaResponse) {
            stream.write(129)
            writeValue(stream, listOf(value.isRegistered))
        } else {
            super.writeValue(stream, value)
        }
    }
}
