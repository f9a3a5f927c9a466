/*
 * Supplies location request settings read from the location configuration for this Application on
 * each call, falling back to ForceCurrentLocation and to a 5000 ms query timeout when the model or
 * field is missing.
 */
package com.obridex.accountprotection.collection.datamanagement.location

import android.app.Application

import unnamed.ConfigManager
import unnamed.LocationRequestConfig

internal class ApplicationLocationConfig(private val context: Application) : LocationRequestConfig {
    override fun getFetchStrategy(): LocationFetchStrategy = ConfigManager.configurationProvider.provideLocationConfig(context).getModel()?.defaultLocationFetchStrategy
        ?: LocationFetchStrategy.ForceCurrentLocation

    override fun getQueryTimeoutMillis(): Long = ConfigManager.configurationProvider.provideLocationConfig(context).getModel()?.queryTimeout ?: 5000
}
