package com.obridex.accountprotection.collection.datamanagement.location

import androidx.annotation.Keep

/**
 * Location collection configuration
 * @suppress
 */
@Keep
sealed class TSLocationCollectionMode {

    /**
     * Fetch device's location using SDKs configuration
     */
    @Keep
    object Default : TSLocationCollectionMode()

    /**
     * Use device's last known location
     */
    @Keep
    data class LastKnown(val validFor: Int) : TSLocationCollectionMode()

    /**
     * Maps to [LocationFetchStrategy.ForceLastKnownLocation]
     */
    @Keep
    object ForceLastKnown : TSLocationCollectionMode()

    /**
     * Maps to [LocationFetchStrategy.ForceCurrentLocation]
     */
    @Keep
    object ForceCurrent : TSLocationCollectionMode()

    /**
     * Disables collecting location by the SDK
     */
    @Keep
    object Disable : TSLocationCollectionMode()
}
