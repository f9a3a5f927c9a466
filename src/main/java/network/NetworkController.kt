/*
 * Builds Retrofit service proxies for a base URL and keeps one Retrofit instance per
 * RetroFitDispatcherKey in a shared companion cache. Both entry points pack their arguments into a
 * key and call getOrCreateRetrofit. That method either returns a cached instance or builds an
 * OkHttp client with logging, header, retry and encryption interceptors, then stores the result.
 * Reuse also depends on lastSessionHash, one value shared by all keys that records the BrinoVia
 * identity hash of the latest build. Entry points catch every Throwable, log it and return null.
 */
package network

import android.content.Context
import app.network.calls.CallAdapterFactory
import app.network2.EncryptionInterceptor
import app.network2.HeaderInterceptor
import app.network2.RetryInterceptor
import app.converter.a_2
import com.google.android.gms.internal.firebase_auth_api.g_2
import com.google.gson.GsonBuilder
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.RetrofitDispatcherConfig
import com.ts.coresdk.RetrofitDispatcherFullConfig
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.session.BrinoVia
import com.ts.coresdk.network.remote.controller.RetroFitDispatcherKey
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

abstract class NetworkController  {

    companion object {

        /**
         * Null after a build without a BrinoVia. Because one value serves every key, a build for
         * any key changes the reuse check for all the others.
         */
        var lastSessionHash: Int? = null

        /**
         * Unsynchronized map; the key holds every client setting, so requests differing in any
         * field get separate Retrofit instances.
         */
        val retrofitCache = mutableMapOf<RetroFitDispatcherKey, Retrofit>()

        fun createFromFullConfig(
            context: Context,
            info: ITSModuleInfo,
            fullConfig: RetrofitDispatcherFullConfig? = null,
            baseUrl: String,
            clazz: Class<*>,
        ): Any? {
            try {
                // A null config falls back to RetrofitDispatcherFullConfig defaults, so the key
                // takes its fields from that object.
                val config = fullConfig ?: RetrofitDispatcherFullConfig()

                val key =
                    RetroFitDispatcherKey(
                        baseUrl,
                        config.forbiddenUrls,
                        config.gzipEnabled,
                        config.additionalHeaders,
                        config.maxParallelRequest,
                        config.retryCount,
                        config.connectionTimeoutInSeconds,
                        config.name,
                    )

                // No BrinoVia is passed here, so getOrCreateRetrofit never takes the reuse branch
                // and builds a new client on each call.
                return getOrCreateRetrofit(context, info, baseUrl, key).create(clazz)
            } catch (error: Throwable) {
                TSLog.e(context, info, "caught an error in TSNetworkController.createII ", error)
                return null
            }
        }

        fun create(
            context: Context,
            info: ITSModuleInfo,
            baseUrl: String,
            forbiddenUrls: List<String>?,
            clazz: Class<*>,
            isGzipEnabled: Boolean?,
            headers: Map<String, String>?,
            retryEnabled: Boolean,
            config: RetrofitDispatcherConfig?,
            brinoVia: BrinoVia?,
        ): Any? {
            try {

                // retryEnabled maps to a retry count of 2 or null, and the timeout stays null so
                // the 35-second default applies.
                val key =
                    RetroFitDispatcherKey(
                        baseUrl,
                        forbiddenUrls,
                        isGzipEnabled,
                        headers,
                        config?.maxParallelRequest,
                        if (retryEnabled) 2 else null,
                        null,
                        config?.name,
                    )

                return getOrCreateRetrofit(context, info, baseUrl, key, brinoVia).create(clazz)
            } catch (error: Throwable) {
                TSLog.e(context, info, "caught an error in TSNetworkController.create ", error)
                return null
            }
        }

        @Throws(
            KeyManagementException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class,
        )
        fun getOrCreateRetrofit(
            context: Context,
            info: ITSModuleInfo,
            baseUrl: String,
            key: RetroFitDispatcherKey,
            brinoVia: BrinoVia? = null,
        ): Retrofit {
            // Identity hash rather than equals, so reuse needs the very same BrinoVia object.
            val sessionHash =
                brinoVia?.let { System.identityHashCode(it) }

            val existing = retrofitCache[key]
            // Reuse needs a cached entry, a non-null brinoVia, and the same hash as the last build
            // for any key. For example, a key built with session object A is rebuilt if a build
            // with object B for another key ran in between.
            return if (existing != null && lastSessionHash == sessionHash && brinoVia != null) {
                TSLog.d(context, info, "Reusing Retrofit with same brinoVia.")
                existing
            } else {
                val logger = g_2(context, 20, info, false)

                val logging = HttpLoggingInterceptor(logger).apply { level = HttpLoggingInterceptor.Level.BODY }

                // A null timeout becomes 35 seconds, used for both connect and read.
                val timeout = key.connectionTimeoutInSeconds ?: 35L

                val builder = OkHttpClient.Builder()

                builder.connectTimeout(timeout, TimeUnit.SECONDS)
                builder.readTimeout(timeout, TimeUnit.SECONDS)

                // 1) LOGGING
                builder.addInterceptor(logging)

                // 2) HEADERS (gzip & custom)
                builder.addInterceptor(
                    HeaderInterceptor(
                        key.gzipEnabled,
                        key.additionalHeaders,
                    ),
                )

                // 3) RETRY
                builder.addInterceptor(
                    RetryInterceptor(context, info, key.retryCount),
                )

                // 4) ENCRYPTION
                val encInterceptor = EncryptionInterceptor(context, info, brinoVia)
                // Application interceptors run in the order added, so logging sees each request
                // before headers, retry and encryption are applied.
                builder.addInterceptor(encInterceptor)

                key.maxParallelRequest?.let { max ->
                    val dispatcher = Dispatcher()
                    dispatcher.maxRequests = max
                    builder.dispatcher(dispatcher)
                }

                val client = builder.build()

                val gsn = GsonBuilder().create()

                // The base URL must end in "/"; Retrofit.Builder rejects it otherwise
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(CallAdapterFactory(context, info, key.forbiddenUrls))
                    .addConverterFactory(a_2(gsn))
                    .build()
                    .also {
                        // Overwrites any entry for this key and records this hash, even when
                        // brinoVia is null.
                        retrofitCache[key] = it
                        lastSessionHash = sessionHash
                    }
            }
        }
    }
}
