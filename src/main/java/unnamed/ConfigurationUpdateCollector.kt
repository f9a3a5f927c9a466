/*
 * Reacts to each emitted configuration in several steps. It compares the configuration with the
 * one stored on the ConfigManager, broadcasts the list of changed fields, and then stores the new
 * configuration. Before comparing, each emission waits up to 2.5 seconds for any pending key fetch
 * and stores what it returns as the manager's key pair. The first time the manager is not yet
 * initialized, it marks the manager initialized and starts the post-initialization actions in a
 * new IO coroutine. The manager's keyPair, configuration and initialized fields are the shared
 * state written here.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obridex.accountprotection.collection.configuration.broadcasts.ConfigurationDataListenerBR
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.ListUtil
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import m2.awaitWithTimeout
import m2.putConfigurationChanges

/**
 * Collector that observes configuration changes, handles them, and decides when to perform additional necessary
 * actions for the initialization process.
 */
internal class ConfigurationUpdateCollector(private val controller: ConfigManager) : FlowCollector<TSRiskIDConfigurationModel> {
    /**
     * Handles the received configuration - comparing it to the previously stored configuration,
     * checking actual changes in it and notifying the SDK that there is a new configuration, and what exactly has changed.
     * Afterwards, if it's the first configuration received for the initialization process, handles the pending actions.
     *
     * @param value The latest configuration model received.
     */
    override suspend fun emit(value: TSRiskIDConfigurationModel) {
        onConfigurationChanged(value)
    }

    internal suspend fun onConfigurationChanged(configuration: TSRiskIDConfigurationModel) {
        // When pendingFetch is null, the key pair is set to null rather than left unchanged.
        // Otherwise it takes whatever awaitWithTimeout returns after waiting at most 2500 ms.
        controller.keyPair = controller.pendingFetch?.let {
            awaitWithTimeout(it, 2500L)
        }
        val context: Context = controller.context
        val previous = controller.configuration
        // Fields are compared one by one. For example, if only bufferSize goes from 10 to 20 and
        // nothing else differs, the result is [BufferSize].
        val changedFields: ArrayList<ConfigurationChanges.ChangedField> = try {
            TSLog.d(context, TSModuleInfoRiskIDImp, "compare between $previous to $configuration")
            val fields = ArrayList<ConfigurationChanges.ChangedField>()
            // With no previous configuration, every ChangedField value is reported, so listeners
            // treat the whole configuration as new.
            if (previous == null) {
                ConfigurationChanges.ChangedField.values().toCollection(ArrayList())
            } else {
                if (previous.sdkEnabled != configuration.sdkEnabled) {
                    fields.add(ConfigurationChanges.ChangedField.SDKEnabled)
                }
                if (!ListUtil.compareObjects(previous.publicKeyObj, configuration.publicKeyObj)) {
                    fields.add(ConfigurationChanges.ChangedField.PublicKey)
                }
                if (previous.timeStamp != configuration.timeStamp) {
                    fields.add(ConfigurationChanges.ChangedField.TimeStamp)
                }
                if (!ListUtil.compareLists(
                        previous.deviceEventDataCollectionIgnoreList,
                        configuration.deviceEventDataCollectionIgnoreList
                    )
                ) {
                    fields.add(ConfigurationChanges.ChangedField.DeviceEventDataCollectionIgnoreList)
                }
                if (!ListUtil.compareLists(
                        previous.sdkDeviceDataCollectionIgnoreList,
                        configuration.sdkDeviceDataCollectionIgnoreList
                    )
                ) {
                    fields.add(ConfigurationChanges.ChangedField.SdkDeviceDataCollectionIgnoreList)
                }
                if (!ListUtil.compareLists(
                        previous.rootDetectionSettings.suPathsList,
                        configuration.rootDetectionSettings.suPathsList
                    )
                ) {
                    fields.add(ConfigurationChanges.ChangedField.SuPathsList)
                }
                // suPathsList is also compared on its own above, so a change to the su paths can
                // add both SuPathsList and RootDetectionSettings, depending on how compareObjects
                // treats the settings object.
                if (!ListUtil.compareObjects(previous.rootDetectionSettings, configuration.rootDetectionSettings)) {
                    fields.add(ConfigurationChanges.ChangedField.RootDetectionSettings)
                }
                if (!ListUtil.compareLists(previous.endpointIgnoreList, configuration.endpointIgnoreList)) {
                    fields.add(ConfigurationChanges.ChangedField.EndpointIgnoreList)
                }
                if (previous.bufferInterval != configuration.bufferInterval) {
                    fields.add(ConfigurationChanges.ChangedField.BufferInterval)
                }
                if (previous.bufferSize != configuration.bufferSize) {
                    fields.add(ConfigurationChanges.ChangedField.BufferSize)
                }
                if (!ListUtil.compareLists(previous.actions, configuration.actions)) {
                    fields.add(ConfigurationChanges.ChangedField.Actions)
                }
                if (previous.staticDataInterval != configuration.staticDataInterval) {
                    fields.add(ConfigurationChanges.ChangedField.StaticDataInterval)
                }
                if (previous.maxParallelRequests != configuration.maxParallelRequests) {
                    fields.add(ConfigurationChanges.ChangedField.MaxParallelRequests)
                }
                if (previous.connectionTimeout != configuration.connectionTimeout) {
                    fields.add(ConfigurationChanges.ChangedField.ConnectionTimeout)
                }
                if (previous.requestRetryCount != configuration.requestRetryCount) {
                    fields.add(ConfigurationChanges.ChangedField.RequestRetryCount)
                }
                if (!ListUtil.compareLists(previous.viewsIgnoreList, configuration.viewsIgnoreList)) {
                    fields.add(ConfigurationChanges.ChangedField.ViewsIgnoreList)
                }
                // When mobileScreensConfig is absent, the ?. operator passes null to compareLists,
                // and how null compares is decided there.
                if (!ListUtil.compareLists(
                        previous.mobileScreensConfig?.screensIgnoreList,
                        configuration.mobileScreensConfig?.screensIgnoreList
                    )
                ) {
                    fields.add(ConfigurationChanges.ChangedField.ScreensIgnoreList)
                }
                if (!ListUtil.compareLists(
                        previous.mobileScreensConfig?.screensAllowList,
                        configuration.mobileScreensConfig?.screensAllowList
                    )
                ) {
                    fields.add(ConfigurationChanges.ChangedField.ScreensAllowList)
                }
                if (!ListUtil.compareObjects(previous.locationConfig, configuration.locationConfig)) {
                    fields.add(ConfigurationChanges.ChangedField.LocationConfig)
                }
                // This Android-specific flag is reported under the ExclusivePageCollectingEnabled
                // field name.
                if (previous.blockPageDuplicationEnabledAndroid != configuration.blockPageDuplicationEnabledAndroid) {
                    fields.add(ConfigurationChanges.ChangedField.ExclusivePageCollectingEnabled)
                }
                // An identical configuration yields an empty list, and that empty list is still
                // broadcast below.
                fields
            }
        } catch (e: Throwable) {
            // On any comparison failure, treat every field as changed
            ConfigurationChanges.ChangedField.values().toCollection(ArrayList())
        }
        // A failed broadcast is only logged, and only when the exception has a message. The new
        // configuration is still stored and initialization still proceeds.
        try {
            val intent = Intent(context, ConfigurationDataListenerBR::class.java)
            intent.action = "configurationUpdated"
            val bundle = Bundle()
            putConfigurationChanges(bundle, changedFields)
            intent.putExtras(bundle)
            context.sendBroadcast(intent)
        } catch (e: Throwable) {
            e.message?.let {
                TSLog.e(context, TSModuleInfoRiskIDImp, it, e)
            }
        }
        // The configuration is stored only after the broadcast, so the next emission is compared
        // against this one.
        controller.configuration = configuration
        // Checking and then setting initialized starts the post-init actions only on the first
        // configuration handled while the manager is uninitialized.
        if (!controller.initialized) {
            controller.initialized = true
            // This uses a new scope and is not awaited, so onConfigurationChanged returns before
            // the post-init actions run.
            CoroutineScope(Dispatchers.IO).launch(block = PostInitActionsLambda(controller))
        }
    }
}
