/*
 * Holds location settings read from configuration and turns its raw integer codes into
 * LocationFetchStrategy values. Both getters use the same mapping. The two special strategy codes
 * are checked first, any other positive number becomes LastKnown with that number, and anything
 * else is discarded.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

import androidx.annotation.Keep
import com.obridex.accountprotection.collection.datamanagement.location.LocationFetchStrategy

@Keep
internal data class LocationConfigurationModel(
    val isEnabled: Boolean,
    private val defaultInterval: Int?,
    val queryTimeout: Long?,
    val triggerActionQueryTimeout: Long?,
    private val actions: Map<String, Int>?
) {

    /**
     * Null defaultInterval gives null. A positive value such as 30 gives LastKnown(30) unless it
     * equals one of the special codes. Zero or a negative non-special value gives null.
     */
    fun getDefaultLocationFetchStrategy(): LocationFetchStrategy? {
        return defaultInterval?.let {
            when (defaultInterval) {
                LocationFetchStrategy.ForceCurrentLocation.value -> LocationFetchStrategy.ForceCurrentLocation
                LocationFetchStrategy.ForceLastKnownLocation.value -> LocationFetchStrategy.ForceLastKnownLocation
                else -> if (defaultInterval > 0) LocationFetchStrategy.LastKnown(defaultInterval)
                else null
            }
        }
    }

    /**
     * Applies the default-interval mapping to each action entry and drops the entries that map to
     * null. For example, {"a": 15, "b": -5} gives {"a": LastKnown(15)} when neither number is a
     * special code. Null actions give null, and an empty map gives an empty map.
     */
    fun getActionLocationFetchStrategyMap(): Map<String, LocationFetchStrategy>? {
        return actions?.mapNotNull { (key, value) ->
            when (value) {
                LocationFetchStrategy.ForceCurrentLocation.value -> LocationFetchStrategy.ForceCurrentLocation
                LocationFetchStrategy.ForceLastKnownLocation.value -> LocationFetchStrategy.ForceLastKnownLocation
                else -> if (value > 0) LocationFetchStrategy.LastKnown(value)
                else null
            }?.let { key to it }
        }?.toMap()
    }
}
