/*
 * Resolves, for one action, the location query timeout and fetch strategy, rereading the location
 * configuration from ConfigManager on every property access, so configuration changes apply
 * without rebuilding the request.
 */
package com.obridex.accountprotection.collection.datamanagement.location

import android.content.Context

class LocationFetchRequest(private val context: Context, private val action: String, private val strategy: LocationFetchStrategy?) : LocationRequestConfig {
  override val timeoutMillis: Long
    get() = ConfigManager.getInstance().locationConfigurationProvider(context).getConfiguration()?.triggerActionQueryTimeout ?: 5000L

  override val fetchStrategy: LocationFetchStrategy
    get() {
      val location = ConfigManager.getInstance().locationConfigurationProvider(context).getConfiguration()
      // Lookup order: this action's map entry, then the configured default, then
      // ForceCurrentLocation.
      val defaultStrategy = location?.actionLocationFetchStrategyMap?.get(action)
        ?: location?.defaultLocationFetchStrategy
        ?: LocationFetchStrategy.ForceCurrentLocation

      // For example, LastKnown(0) defers to the configured strategy, because a zero-minute
      // interval would not make sense.
      if (strategy is LocationFetchStrategy.Default || (strategy is LocationFetchStrategy.LastKnown && strategy.value <= 0)) {
        return defaultStrategy
      }

      // A null strategy skips the configuration and yields ForceCurrentLocation.
      return strategy ?: LocationFetchStrategy.ForceCurrentLocation
    }
}
