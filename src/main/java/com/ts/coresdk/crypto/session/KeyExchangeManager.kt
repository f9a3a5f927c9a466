/*
 * Sends key exchange payloads to the api/v2/auth/key_exchange endpoint through a Retrofit service
 * that TSNetworkManager builds for each request. Each sendDataToServer override forwards to a
 * matching method. The single-payload override goes to exchangeKey, which makes the request.
 * exchangeKey queues the call, hands the response to LoginTaskState, and reports build or send
 * failures to the callback as a KeyExchangeCallback.
 */
package com.ts.coresdk.crypto.session

import android.content.Context

import androidx.annotation.Keep

import tasks.LoginTaskState

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.controllers.ServerDataSender

import brinovia.KeyExchangeCallback
import brinovia.KeyExchangeHandler

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import okhttp3.ResponseBody

/**
 * Base URL, app, resource and locale are reused on every request; resource and locale default to
 * null.
 */
@Keep
class KeyExchangeManager(
    val context: Context,
    @JvmField val baseUrl: String,
    @JvmField val appId: String,
    @JvmField val resource: String? = null,
    @JvmField val locale: String? = null
) : ServerDataSender<KeyExchangePayload, KeyExchangeHandler> {

    @Keep
    interface KeyExchangeApiService {
        /**
         * Relative to baseUrl; Retrofit leaves resource and locale out of the query string when
         * they are null.
         */
        @POST("api/v2/auth/key_exchange")
        @Headers("content-type: application/json; charset=UTF-8")
        fun requestKeyExchange(
            @Query("clientId") clientId: String,
            @Query("aid") appId: String,
            @Query("resource") resource: String?,
            @Query("locale") locale: String?,
            @Body payload: KeyExchangePayload
        ): TSCall<ResponseBody>
    }

    fun exchangeKeys(data: List<KeyExchangePayload>, callback: KeyExchangeHandler?, moduleConfig: ITSModuleInfo) {
        TODO("Not yet implemented")
    }

    override fun sendDataToServer(data: List<KeyExchangePayload>, callback: KeyExchangeHandler?, moduleConfig: ITSModuleInfo) {
        exchangeKeys(data = data, callback = callback, moduleConfig = moduleConfig)
    }

    fun exchangeKeyWithSession(
        payload: KeyExchangePayload?,
        callback: KeyExchangeHandler?,
        modulesInfo: ITSModuleInfo,
        isAnonymousRequest: Boolean,
        encryptionSession: BrinoVia?
    ) {
        // No-op.
    }

    override fun sendDataToServer(
        data: KeyExchangePayload?,
        callback: KeyExchangeHandler?,
        moduleConfig: ITSModuleInfo,
        isAnonymousRequest: Boolean,
        encryptionSession: BrinoVia?
    ) {
        exchangeKeyWithSession(data, callback, moduleConfig, isAnonymousRequest, encryptionSession)
    }

    /**
     * The call is enqueued, so this returns before the server answers and results arrive
     * asynchronously.
     */
    fun exchangeKey(payload: KeyExchangePayload, callback: KeyExchangeHandler?, moduleConfig: ITSModuleInfo) {
        TSLog.d(context, moduleConfig, "Initiating key exchange.")
        try {
            // A new service with no extra headers is built each time, and it may be null.
            val apiService = TSNetworkManager.create(
                context = context,
                moduleConfig = moduleConfig,
                baseUrl = baseUrl,
                additionalHeaders = null,
                serviceClass = KeyExchangeApiService::class.java,
                false
            )
            // clientId is filled from the module config's tenant ID, not from appId.
            val call = apiService?.requestKeyExchange(moduleConfig.tenantID(), appId, resource, locale, payload)
            if (call != null) {
                // Callback for the key exchange response
                call.enqueue(LoginTaskState(this, 28, moduleConfig, callback))
                // Returning keeps the failure report below from firing once the call is queued.
                return
            }
            // Reached only when no service or call was created; with a null callback the failure
            // goes unreported.
            if (callback != null) {
                (callback as KeyExchangeCallback).reportKeyExchangeFailure("Key exchange API service error")
            }
        } catch (th: Throwable) {
            // Any Throwable from building or queuing is logged, and its string form is passed to
            // the callback.
            TSLog.e(context, moduleConfig, "Failed to create KeyExchangeApiService: ${th.message}", th)
            if (callback != null) {
                (callback as KeyExchangeCallback).reportKeyExchangeFailure(th.toString())
            }
        }
    }

    override fun sendDataToServer(data: KeyExchangePayload, callback: KeyExchangeHandler?, moduleConfig: ITSModuleInfo) {
        exchangeKey(data, callback, moduleConfig)
    }
}
