package com.obridex.accountprotection.collection.datamanagement.location

import android.content.Context

import unnamed.ConfigManager
import unnamed.LocationRequestConfig

/**
 * Forces the last known location; the query timeout comes from the location configuration, 5000 ms if absent.
 */
internal class LastKnownLocationConfig(private val context: Context) : LocationRequestConfig {
    /**
     * Ignores any configured default strategy; only the timeout comes from configuration.
     */
    override fun getFetchStrategy(): LocationFetchStrategy = LocationFetchStrategy.ForceLastKnownLocation
    /**
     * Configuration is read on every call, so changes apply to the next query.
     */
    override fun getQueryTimeoutMillis(): Long = ConfigManager.configurationProvider.provideLocationConfig(context).getModel()?.queryTimeout ?: 5000
}
