/*
 * Handles the "configurationUpdated" broadcast by turning the integer indexes stored under
 * DATA_CHANGED_LIST into TSDRSAC constants. Those constants go into one
 * LocalFavoritesSyncController. Its sync method is then called four times in a fixed order, each
 * time with a different key subset and a different target. The targets are the RiskIdCollector
 * config data, CollectionManager, DeviceEventDataController and SessionTokenNotifier. Any
 * Throwable stops the remaining sync calls and is only logged.
 */
package com.obridex.accountprotection.collection.configuration.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.dispatch2.CollectionManager
import com.google.common.reflect.DeviceEventDataController
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import riskid.RiskIdCollector
import sync.LocalFavoritesSyncController
import unnamed.SessionTokenNotifier
import unnamed.TSDRSCA.TSDRSAC

@Keep
class ConfigurationDataListenerBR : BroadcastReceiver() {
    companion object {
        /**
         * Extras key whose value is an integer list, each entry an ordinal into TSDRSAC.values().
         */
        const val DATA_CHANGED_LIST = "dataChangedList"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent ends the call with nothing done; any other action than
        // "configurationUpdated" also has no effect.
        intent ?: return
        try {
            when (intent.action) {
                "configurationUpdated" -> {

                    // extract a list of changed data
                    val list = intent.extras?.let {
                        val keysList = ArrayList<TSDRSAC>()
                        // If extras exist but this key is missing, the result is an empty list,
                        // not null, so the sync calls still run.
                        val changedData = it.getIntegerArrayList(DATA_CHANGED_LIST)

                        // Each integer is used as an array index, so [0, 2] becomes the first and
                        // third TSDRSAC constants. An out-of-range index throws and lands in the
                        // catch below.
                        changedData?.forEach { it ->
                            keysList.add(TSDRSAC.values()[it])
                        }
                        keysList
                    }

                    // Null extras or a null context skip every sync call.
                    if (list != null && context != null) {
                        TSLog.d(context, TSModuleInfoRiskIDImp, "receive changes for $list")
                        val syncController = LocalFavoritesSyncController(list, 10)
                        // The buffer settings are synced first, against the data that
                        // RiskIdCollector.configHolder returns for this context.
                        syncController.sync(
                            context,
                            arrayListOf(TSDRSAC.BufferSize, TSDRSAC.BufferInterval),
                            RiskIdCollector.configHolder.getData(context)
                        )
                        val configKeys =
                            arrayOf(
                                TSDRSAC.SDKEnabled,
                                TSDRSAC.DeviceEventDataCollectionIgnoreList,
                                TSDRSAC.SdkDeviceDataCollectionIgnoreList,
                                // root
                                TSDRSAC.SuPathsList,
                                TSDRSAC.DangerousPropertiesList,
                                TSDRSAC.DangerousAppsList,
                                TSDRSAC.ReadOnlyPathsList,
                                TSDRSAC.RootAppsList,
                                TSDRSAC.RootCloakAppsList,
                                TSDRSAC.StaticDataInterval
                            )
                        // Copies the fixed key array into the ArrayList that sync takes.
                        val noLongerNeededIDataHolders =
                            arrayListOf(*configKeys)
                        syncController.sync(
                            context,
                            noLongerNeededIDataHolders,
                            CollectionManager.getInstance(context)
                        )

                        // SDKEnabled and both ignore lists also appear in the previous call, so
                        // both targets are handed those keys.
                        syncController.sync(
                            context,
                            arrayListOf(
                                TSDRSAC.SDKEnabled,
                                TSDRSAC.DeviceEventDataCollectionIgnoreList,
                                TSDRSAC.SdkDeviceDataCollectionIgnoreList,
                                TSDRSAC.ViewsIgnoreList,
                                TSDRSAC.ScreensIgnoreList,
                                TSDRSAC.ScreensAllowList,
                                TSDRSAC.LocationConfig,
                                TSDRSAC.ExclusivePageCollectingEnabled,
                            ),
                            DeviceEventDataController.getInstance(context)
                        )

                        // SessionTokenNotifier is handed only SDKEnabled.
                        syncController.sync(
                            context,
                            arrayListOf(
                                TSDRSAC.SDKEnabled
                            ),
                            SessionTokenNotifier
                        )
                    }
                }

            }
        } catch (t: Throwable) {
            // A Throwable with a null message, or one caught while context is null, is dropped
            // without a log entry.
            t.message?.let { message -> context?.let {TSLog.e(context, TSModuleInfoRiskIDImp, message, t) }}
        }
    }
}
