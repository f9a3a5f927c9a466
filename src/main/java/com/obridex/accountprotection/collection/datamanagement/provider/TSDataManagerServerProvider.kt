package com.obridex.accountprotection.collection.datamanagement.provider

import android.content.Context
import android.provider.Settings

import androidx.annotation.Keep

import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskActionEventResponse
import com.obridex.accountprotection.collection.datamanagement.models.TSDataModel
import com.obridex.accountprotection.crypto.EncryptedParams
import com.obridex.accountprotection.errors.InternalErrorFactory
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.RetrofitDispatcherFullConfig
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.TSVersionsUtil
import com.ts.coresdk.controllers.ServerDataSender
import com.ts.coresdk.crypto.session.BrinoVia
import com.ts.coresdk.errors.TransmitSecurityError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import unnamed.ConfigManager
import unnamed.RiskEncryptor

/**
 * The class manages sending data to the server, and calls a success/error callback with the response (or error respectively)
 *
 * @param context The application context.
 * @param defaultCallback The default callback.
 */
@Keep
internal class TSDataManagerServerProvider(val context: Context, val defaultCallback: ITSDataManagerServerCallback?) :
    ServerDataSender<JSONObject, ITSDataManagerServerCallback?> {

    /**
     * A default interface for server API calls.
     *
     * @property sendEvents Sends the events data to the server.
     */
    @Keep
    interface TSDataManagerApiService {
        /**
         * This path is resolved against TSRuntimeParamsManager.baseUrl given to
         * TSNetworkManager.create.
         */
        @POST("events")
        @Headers("Accept: application/json", "content-type: application/json")
        fun sendEvents(@Body params: EncryptedParams): TSCall<TSRiskActionEventResponse>
    }

    /**
     * The class implements a callback for a successful/failure responses from the server.
     *
     * @param context The application context.
     * @property events The event data sent to the server
     * @property callback The callback to forward the request status.
     */
    @Keep
    class TSEventsTSCallback(
        private val context: Context,
        private val events: List<JSONObject>,
        private val callback: ITSDataManagerServerCallback?
    ) : TSCallback {

        /**
         * Calls an error callback
         * @param response The error response.
         */
        @Keep
        override fun error(response: TSNetworkResponse) {
            // Only a TSNetworkError maps to ConnectionError. Every other failure response becomes
            // an InternalError.
            val isNetworkError = response is TSNetworkResponse.TSNetworkError
            val error = if (isNetworkError)
                TransmitSecurityAccountProtectionError.ConnectionError(TransmitSecurityError.ConnectionError("CONNECTION ERROR"))
            else TransmitSecurityAccountProtectionError.InternalError(
                TransmitSecurityError.InternalError("INTERNAL ERROR")
            )
            // The original events go back with the error, so the caller still holds what was not
            // delivered.
            callback?.onError(error, this.events)
        }

        /**
         * Calls a success callback
         * @param response The server response.
         */
        @Keep
        override fun success(response: TSNetworkResponse) {
            // The tokens stay null when the body is null. onSuccess is still called, with those
            // nulls.
            var actionToken: String? = null
            var sessionToken: String? = null
            var userId: String? = null
            if (response is TSNetworkResponse.Success) {
                TSLog.d(context, TSModuleInfoRiskIDImp, "Server response: $response")
                (response.body as TSRiskActionEventResponse?)?.also { pageView ->
                    actionToken = pageView.actionToken
                    sessionToken = pageView.sessionToken
                    userId = pageView.userId
                }
                callback?.onSuccess(actionToken, sessionToken, userId, this.events)
            } else {
                // A response that reaches success() but is not TSNetworkResponse.Success is
                // treated as a failure.
                TSLog.e(context, TSModuleInfoRiskIDImp, "Server response: $response")
                callback?.onError(
                    InternalErrorFactory.createInternalError(),
                    this.events
                )
            }
        }
    }

    /**
     * Sends data to the API server
     *
     * @param dataList The data list to send to the API server.
     * @param callback The callback to invoke when the operation succeeds/fails.
     * @param moduleInfo The module info.
     */
    @Keep
    override fun sendDataToServer(
        dataList: List<JSONObject>,
        callback: ITSDataManagerServerCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        // An explicit callback takes precedence over defaultCallback. When both are null, every
        // outcome is dropped silently, because each report uses a safe call.
        val callbackValue = callback ?: defaultCallback
        val configManager = ConfigManager.getInstance(context)
        val publicKey = configManager.riskIdConfig?.publicKeyObj
        // The request model is built only when a public key exists, so nothing is gathered for a
        // send that cannot be encrypted.
        val data = if (publicKey != null) createDataRequest(
            context,
            TSRuntimeParamsManager.clientID,
            TSRuntimeParamsManager.userID,
            dataList
        ) else null

        // A missing public key and a failed createDataRequest both hand the same dataList back
        // through onError as an InternalError.
        if (publicKey != null && data != null) {
            // Encrypt on the IO dispatcher, then send from the main dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                val encryptedParamsObj = RiskEncryptor.getInstance(context)
                    ?.createEventDataEncryptedParams(data, publicKey)

                withContext(Dispatchers.Main) {
                    // This runs on the main dispatcher with the params encrypted in the IO block
                    // above.
                    if (encryptedParamsObj != null) {
                        sendEvents(encryptedParamsObj, dataList, callbackValue)
                    } else {
                        callbackValue?.onError(InternalErrorFactory.createInternalError(), dataList)
                    }
                }
            }
        } else {
            callbackValue?.onError(
                TransmitSecurityAccountProtectionError.InternalError(TransmitSecurityError.InternalError("INTERNAL ERROR")),
                dataList
            )
        }
    }

    override fun sendDataToServer(
        data: JSONObject?,
        callback: ITSDataManagerServerCallback?,
        moduleInfo: ITSModuleInfo,
        isWebView: Boolean,
        brinoVia: BrinoVia?
    ) {
        return
    }

    override fun sendDataToServer(
        data: JSONObject,
        callback: ITSDataManagerServerCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        return
    }

    /**
     * Creates the data model sent to the server from the data list.
     *
     * @param context The application context.
     * @param clientId The client id.
     * @param userId The user id.
     * @param dataList The data list to send to the API server.
     * @return The data model instance, or null if it could not be created.
     */
    private fun createDataRequest(
        context: Context,
        clientId: String,
        userId: String,
        dataList: List<JSONObject>
    ): TSDataModel? {
        // Any Throwable raised while gathering the fields is turned into a null result, which
        // sendDataToServer reports as an InternalError.
        try {
            val deviceTime = System.currentTimeMillis()
            val deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            val pageUrl = context.packageName
            val appVersion = TSVersionsUtil.getAppVersion(context)
            val configManager = ConfigManager.getInstance(context)
            // With no key pair, the model is still built, with a null key id.
            val encryptionKeyId = configManager.keyPair?.keyId

            return TSDataModel(
                deviceTime,
                clientId,
                deviceId,
                userId,
                dataList,
                pageUrl,
                appVersion,
                "2.2.5",
                encryptionKeyId
            )
        } catch (error: Throwable) {
            return null
        }
    }

    /**
     * Gets full configuration
     *
     * @return The full configuration object
     */
    private fun createRetrofitDispatcherFullConfig(): RetrofitDispatcherFullConfig? {
        val manager = ConfigManager.getInstance(context)
        val maxRetries = manager.riskIdConfig?.requestRetryCount
        // A zero or negative maxParallelRequests counts as unset, so 0 becomes null while 4 stays
        // 4.
        val maxParallelRequests =
            manager.riskIdConfig?.maxParallelRequests?.toInt()?.takeIf { it > 0 }
        val connectionTimeout = manager.riskIdConfig?.connectionTimeout
        val endpointIgnoreList = manager.riskIdConfig?.endpointIgnoreList

        var config: RetrofitDispatcherFullConfig? = null
        // A config object is built only when at least one setting is present. If all four are
        // null, null is passed to TSNetworkManager.create.
        if (maxRetries != null || maxParallelRequests != null || connectionTimeout != null || endpointIgnoreList != null) {
            config = RetrofitDispatcherFullConfig(
                maxParallelRequests,
                null,
                maxRetries = maxRetries,
                connectionTimeout = connectionTimeout,
                endpointIgnoreList = endpointIgnoreList,
                shouldUseDefaultHostnameVerifier = true
            )
        }
        return config
    }

    /**
     * Sends data to the API server
     *
     * @param params The data to sent to the API server.
     * @param events The data list to sent to the API server.
     * @param callback The callback to invoke when the operation succeeds/fails.
     */
    private fun sendEvents(
        params: EncryptedParams,
        events: List<JSONObject>,
        callback: ITSDataManagerServerCallback?
    ) {
        var call: TSCall<TSRiskActionEventResponse>? = null

        // This logs the raw config value from before the positive filter, so it can show 0 while
        // the dispatcher receives null.
        TSLog.d(
            context,
            TSModuleInfoRiskIDImp,
            "max parallel request is ${ConfigManager.getInstance(context).riskIdConfig?.maxParallelRequests}"
        )

        // The service and dispatcher config are rebuilt on every send, so a config change applies
        // from the next send on.
        val service = TSNetworkManager.create(
            context,
            TSModuleInfoRiskIDImp,
            createRetrofitDispatcherFullConfig(),
            TSRuntimeParamsManager.baseUrl,
            TSDataManagerApiService::class.java
        )
        call = service?.sendEvents(params)

        // When the service or the call could not be created, the callback gets an InternalError
        // instead of an enqueue.
        if (call != null) {
            call.enqueue(TSEventsTSCallback(context, events, callback))
        } else {
            callback?.onError(
                InternalErrorFactory.createInternalError(),
                events
            )
        }
    }

    /**
     * A server callback.
     */
    @Keep
    interface ITSDataManagerServerCallback {

        /**
         * Callback which is called when server responds with a successful response.
         *
         * @param actionToken received from server
         * @param sessionToken received from server
         * @param userId received from server
         * @param events list of events.
         */
        fun onSuccess(actionToken: String?, sessionToken: String?, userId: String?, events: List<JSONObject>)

        /**
         * Callback which is called when server responds with an error.
         *
         * @param error The error received from server.
         * @param events list of events.
         */
        fun onError(error: TransmitSecurityAccountProtectionError, events: List<JSONObject>)
    }
}
