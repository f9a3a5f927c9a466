/*
 * Adds JSON content headers, the system User-Agent, optional gzip encoding and caller-supplied
 * headers to outgoing requests that have a body and no Content-Encoding yet. All other requests
 * pass through untouched.
 */
package app.network2

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(
    @JvmField val gzipEnabled: Boolean?,
    @JvmField val headers: Map<String, String>?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            var body = request.body
            // Requests already marked with Content-Encoding are skipped, so a body that was
            // gzipped once is not wrapped again.
            if (body != null &&
                request.header("Content-Encoding") == null) {

                val builder = request.newBuilder()
                    .header("Accept", "application/json")
                    .header("Content-Type", "application/json")

                val userAgent = System.getProperty("http.agent")
                if (userAgent != null) {
                    builder.header("User-Agent", userAgent)
                }

                if (gzipEnabled == true) {
                    builder.header("Content-Encoding", "gzip")
                        .method(request.method,   GzipRequestBody(body))
                }

                // These are applied last, and header() replaces earlier values, so a caller entry
                // with the same name overrides Accept, Content-Type or User-Agent.
                headers?.forEach { (key, value) ->
                    builder.header(key, value)
                }
                return chain.proceed(builder.build())
            }
            return chain.proceed(request)
        } catch (t: Throwable) {
            throw IOException(t)
        }
    }
}
