/*
 * Sends a request through the rest of the OkHttp chain up to maxAttempts times. It retries on an
 * IOException or on a 429, 503 or 504 reply, waiting three seconds between attempts. Any other
 * response is returned at once. Before the final attempt, the active network must report both
 * internet and validated capabilities, or the call fails without being sent.
 */
package app.network2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.network.exceptions.TSNoConnectivityException
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetryInterceptor(
    @JvmField val context: Context,
    @JvmField val moduleInfo: ITSModuleInfo,
    maxRetries: Int?
) : Interceptor {
    @JvmField
    val maxAttempts: Int = Math.max(1, maxRetries ?: 1)

    override fun intercept(chain: Interceptor.Chain): Response {
        var ioException: IOException? = null
        var attempt = 1
        try {
            TSLog.d(context, moduleInfo, "retry interception")

            val request: Request = chain.request()

            while (attempt <= maxAttempts) {
                TSLog.d(context, moduleInfo, "try to connect  $attempt")

                // On the last attempt, fail fast when there is no validated connection
                if (attempt == maxAttempts) {
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val activeNetwork = connectivityManager!!.activeNetwork
                    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

                    if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || !capabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED
                        )
                    ) {
                        throw TSNoConnectivityException()
                    }
                }

                try {
                    TSLog.d(context, moduleInfo, "retry request")
                    val response = chain.proceed(request)

                    val statusCode = response.code
                    // && binds tighter than ||, so a response is kept when its code is not 429,
                    // 503 or 504, or when it is successful. Retryable responses are closed before
                    // the next try.
                    if (statusCode != 429 &&
                        statusCode != HttpURLConnection.HTTP_UNAVAILABLE &&
                        statusCode != HttpURLConnection.HTTP_GATEWAY_TIMEOUT ||
                        response.isSuccessful
                    )
                        return response
                    response.close()
                } catch (e: IOException) {
                    // The last caught IOException survives later attempts. If attempt 1 throws and
                    // attempt 2 gets a 503, the exception from attempt 1 is what ends the call.
                    ioException = e
                    TSLog.d(context, moduleInfo, "retry IOException $ioException")
                }

                if (attempt == maxAttempts) break

                try {
                    Thread.sleep(3000L)
                } catch (e: InterruptedException) {
                    try {
                        // The interrupt flag is restored, and the loop moves straight on to the
                        // next attempt.
                        Thread.currentThread().interrupt()
                    } catch (e2: Throwable) {
                        TSLog.e(context, moduleInfo, "retry InterruptedException $e")
                    }
                }

                attempt++
            }
        } catch (th: Throwable) {
            TSLog.e(context, moduleInfo, "retry Throwable $th")
            // TSNoConnectivityException is caught here as well, so callers receive it wrapped in
            // an IOException.
            throw IOException(th)
        }

        if (ioException != null) {
            throw ioException
        }
        TSLog.e(context, moduleInfo, "Request failed after exhausting all retries")
        throw IOException("Request failed after exhausting all retries")
    }
}
