/*
 * Seals each OkHttp request body with a BrinoVia session and opens the response body with the same
 * session. intercept runs encryptRequest, passes the rewritten request down the chain, then runs
 * decryptResponse on the reply. The outgoing body must be a JSON object with a headers array and a
 * data object. Both are handed to BrinoVia, and the token it returns, serialized to JSON, becomes
 * the new body. Without a BrinoVia, both steps return their input unchanged.
 */
package app.network2

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.session.BrinoVia
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONException
import org.json.JSONObject

class EncryptionInterceptor(
    @JvmField val context: Context,
    @JvmField val moduleInfo: ITSModuleInfo,
    @JvmField val brinoVia: BrinoVia?
) : Interceptor {

    /**
     * Any Throwable, including IOExceptions and JSON errors from the steps below, is logged and
     * rethrown wrapped in a new IOException, so callers only ever see IOException.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            if (brinoVia == null)
                TSLog.d(context, moduleInfo, "BrinoVia is null!!!!!!!!")

            val request = chain.request()
            val encryptedRequest = encryptRequest(request)

            val response = chain.proceed(encryptedRequest)
            return decryptResponse(response)
        } catch (e: Throwable) {
            TSLog.e(context, moduleInfo, "Failed to intercept request", e)
            throw IOException(e)
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun encryptRequest(request: Request): Request {
            val brinoVia = brinoVia ?: run {
                TSLog.d(context, moduleInfo, "BrinoVia is null, proceed without de")
                return request
            }

            val requestBody = request.body
            val buffer = okio.Buffer()
            requestBody?.writeTo(buffer)
            // A request with no body leaves the buffer empty, so the parse below fails and the
            // request is rejected rather than sent.
            val originalData = buffer.readUtf8()
            val originalJson = try {
                JSONObject(originalData)
            } catch (e: Exception) {
                TSLog.e(context, moduleInfo, "Failed to parse original JSON", e)
                throw e // Re-throw the exception
            }

            val headersJson = originalJson.getJSONArray("headers")
            // Each header entry is converted to its string form, whatever JSON type it holds. A
            // missing headers or data key throws JSONException.
            val headersList = (0 until headersJson.length()).map { headersJson.get(it).toString() }
            val dataJson = originalJson.getJSONObject("data")
            val token = brinoVia.encryptRequest(headersList, dataJson.toString())

            val tokenJson = JsonStringConvertor.convertModelToJsonString(token)

            TSLog.d(context, moduleInfo, "Encrypted request: $tokenJson")

            val mediaType = "application/json".toMediaTypeOrNull()
            val requestBodyEncrypted = tokenJson?.toRequestBody(mediaType) ?: run {
                TSLog.e(context, moduleInfo, "Failed to encrypt request")
                throw IOException("Failed to encrypt request")
            }

            // Only the method's body changes. The URL and headers carry over from the original
            // request.
            val newRequest = request.newBuilder()
                .method(request.method, requestBodyEncrypted)
                .build()

            return newRequest
    }

    @Throws(IOException::class)
    fun decryptResponse(response: Response): Response {
        val brinoVia = brinoVia ?: return response
        val responseBody = response.body ?: throw IOException("Response body is null")

        // string() reads and consumes the whole body, so the response must be rebuilt around the
        // decrypted text. The original content type is kept.
        val backend = brinoVia.decryptResponse(responseBody.string())
        val mediaType = responseBody.contentType()
        val decryptedResponseBody = backend.toResponseBody(mediaType)
        return response.newBuilder()
            .body(decryptedResponseBody)
            .build()
    }


}
