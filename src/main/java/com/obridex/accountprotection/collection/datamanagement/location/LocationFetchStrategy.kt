/*
 * Models how the device location is fetched, each strategy carrying an integer value: Default is
 * -2, ForceLastKnownLocation -1 and ForceCurrentLocation 0, while LastKnown carries its own value.
 * The companion converts a public TSLocationCollectionMode into one of these strategies.
 */
package com.obridex.accountprotection.collection.datamanagement.location

import androidx.annotation.Keep

/**
 * LocationFetchStrategy allows the user to set the strategy to fetch the device's location
 */
@Keep
sealed class LocationFetchStrategy(open val value: Int) {

    companion object {

        /**
         * The when is exhaustive over the sealed modes; Disable yields null, so there is no
         * strategy, and LastKnown passes validFor through, so LastKnown(30) becomes LastKnown with
         * value 30.
         */
        internal fun toFetchStrategy(config: TSLocationCollectionMode): LocationFetchStrategy? {
            return when (config) {
                TSLocationCollectionMode.Default -> LocationFetchStrategy.Default
                TSLocationCollectionMode.ForceCurrent -> LocationFetchStrategy.ForceCurrentLocation
                TSLocationCollectionMode.ForceLastKnown -> LocationFetchStrategy.ForceLastKnownLocation
                is TSLocationCollectionMode.LastKnown -> LocationFetchStrategy.LastKnown(config.validFor)
                TSLocationCollectionMode.Disable -> null
            }
        }
    }

    /**
     * Fetch device's location using SDKs configuration
     */
    @Keep
    internal object Default : LocationFetchStrategy(-2)

    /**
     * Use device's last known location
     */
    @Keep
    data class LastKnown(override val value: Int) : LocationFetchStrategy(value)

    @Keep
    internal object ForceLastKnownLocation : LocationFetchStrategy(-1)

    @Keep
    internal object ForceCurrentLocation : LocationFetchStrategy(0)
}
