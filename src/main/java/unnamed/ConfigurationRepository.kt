/*
 * Keeps the RiskID configuration in a StateFlow, fed first from a JSON copy in shared preferences
 * and then from a server fetch. refreshConfiguration publishes the stored copy and then requests a
 * fresh model with device and app details. On success it publishes that model and writes it back
 * as JSON. Failures in the cache read, the fetch and the write are caught, so a failed fetch
 * leaves the last published value in place and the stored copy untouched.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.obridex.accountprotection.collection.configuration.providers.TSRiskIDConfigurationServerProvider
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.TSSharedPreferencesSDK
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConfigurationRepository(context: Context) {
    private val context = context.applicationContext

    /**
     * Starts null until a refresh finds a stored or fetched configuration; outside code reads it
     * through configState, which cannot be written.
     */
    private val configFlow = MutableStateFlow<TSRiskIDConfigurationModel?>(null)
    val configState = configFlow.asStateFlow()

    suspend fun refreshConfiguration() {
        // Publish the stored configuration first, then refresh it from the server
        val cachedConfiguration =
            try {
                // A missing key returns null, and JSON that Gson cannot parse is caught, so either
                // case skips the cached emit below.
                TSSharedPreferencesSDK
                    .getString(context, "riskID", "riskIdConfiguration", null)
                    ?.let {
                        try {
                            Gson().fromJson(it, TSRiskIDConfigurationModel::class.java)
                        } catch (e: Throwable) {
                            null
                        }
                    }
            } catch (e: Throwable) {
                null
            }
        // Emitting before the network call lets collectors start from the stored configuration
        // without waiting for the fetch.
        cachedConfiguration?.also { configFlow.emit(it) }

        // Read outside the try block, so an exception thrown here leaves refreshConfiguration
        // instead of being logged.
        val clientId = TSRuntimeParamsManager.getClientID()

        val riskIdConfiguration =
            run fetch@{
                try {
                    // A null service from the network manager, like a null fetch call, ends the
                    // fetch block with null.
                    val configApi =
                        TSNetworkManager.create(
                            context,
                            TSModuleInfoRiskIDImp,
                            TSRuntimeParamsManager.getBaseUrl(),
                            ConfigManager.instance.getConfig(context).riskIdConfiguration?.endpointIgnoreList,
                            TSRiskIDConfigurationServerProvider.TSConfigApiService::class.java,
                        )

                    TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ fetch config from server")

                    val deviceId =
                        android.provider.Settings.Secure.getString(
                            context.contentResolver,
                            android.provider.Settings.Secure.ANDROID_ID,
                        )

                    TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ configApi is $configApi")

                    val fetchApi =
                        configApi?.fetchConfig(
                            deviceId,
                            clientId,
                            context.packageName,
                            Build.VERSION.SDK_INT,
                            "android",
                            Build.MODEL,
                            Build.MANUFACTURER,
                        )

                    fetchApi?.let {
                        TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ after creating fetchApi")
                        val response = it.execute()
                        TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ fetchConfig 1")
                        val result =
                            when (response) {
                                is TSNetworkResponse.Success -> {
                                    TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ fetchConfig 2")
                                    // A Success with a null body falls through to a null result
                                    // and is then handled like a failed response.
                                    response.body?.let {
                                        return@fetch it // Successfully fetched data
                                    }
                                }
                                else -> {
                                    TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ fetchConfig 3")
                                    null
                                }
                            }

                        result?.let {
                            return@fetch it
                        } ?: kotlin.run {
                            TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ fetchConfig 4")
                            return@fetch null
                        }
                    } ?: kotlin.run {
                        TSLog.d(context, TSModuleInfoRiskIDImp, "@@@ fetchConfig 4")
                        return@fetch null
                    }
                } catch (e: Throwable) {
                    // Exceptions without a message are not logged; every caught exception ends the
                    // fetch with null.
                    e.message?.let { TSLog.e(context, TSModuleInfoRiskIDImp, it, e) }
                    null
                }
            }
                ?: return

        // Only reached with a fetched model, since a null result returns early; StateFlow skips
        // the update if it equals the cached value.
        configFlow.emit(riskIdConfiguration)

        try {
            // A null JSON conversion returns without writing, keeping the earlier stored copy;
            // write errors are only logged, and the emitted model stays published.
            val configJson = JsonStringConvertor.convertToJson(riskIdConfiguration) ?: return

            TSSharedPreferencesSDK.putString(
                context,
                "riskID",
                "riskIdConfiguration",
                configJson,
            )
        } catch (e: Throwable) {
            e.message?.let { TSLog.e(context, TSModuleInfoRiskIDImp, it, e) }
        }
    }
}
