package app.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter

/**
 * Converts an object to a JSON string using the [gson] instance and the type adapter [typeAdapter],
 * then returns it as a request body with the JSON content type.
 */
class GsonRequestBodyConverter(
    private val gson: Gson,
    private val typeAdapter: TypeAdapter<Any?>,
) : Converter<Any?, RequestBody> {
    /**
     * Serializes the value into an in-memory buffer, then copies the buffer into the request body.
     */
    override fun convert(value: Any?): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        typeAdapter.write(jsonWriter, value)
        // Closing flushes the writer chain into the buffer. Reading the size before this could
        // miss characters still held by OutputStreamWriter.
        jsonWriter.close()
        // Takes every byte written so far.
        return buffer.readByteString(buffer.size).toRequestBody(JSON_MEDIA_TYPE)
    }

    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
        private val UTF_8 = Charset.forName("UTF-8")
    }
}
