/*
 * Describes the riskID module to the core SDK. The logger switch and the ignored endpoints come
 * from the riskIdConfigModel in the config for the given context. The tenant is
 * TSRuntimeParamsManager.clientID, read again at each call.
 */
package com.obridex.accountprotection.logger

import android.content.Context

import androidx.annotation.Keep

import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.ITSModuleInfo

import unnamed.ConfigManager

@Keep
object TSModuleInfoRiskIDImp : ITSModuleInfo {
    override fun endpointIgnoreList(context: Context): List<String>? {
        val config = ConfigManager.instance.getConfigHolder(context = context).riskIdConfigModel
        return config?.endpointIgnoreList
    }

    override fun isLoggerEnabled(context: Context): Boolean  {
        val config = ConfigManager.instance.getConfigHolder(context = context).riskIdConfigModel
        // With no riskID config, logging stays off.
        return config?.isLoggerEnabled ?: false
    }

    override fun subSystemName(): String = "riskID"

    override fun tenantID(): String = TSRuntimeParamsManager.clientID

    override fun version(): String  = "2.2.5"
}
