/*
 * When invoked with any Throwable, it unregisters the given listener from the client's
 * LocationManager and ignores the error itself.
 */
package com.obridex.accountprotection.collection.utils.location

import app.location2.LocationProviderImpl
import app.location2.SingleLocationListener

class LocationUpdatesRemover(
    private val locationClient: LocationProviderImpl,
    private val callback: SingleLocationListener,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        locationClient.locationManager.removeUpdates(callback)
    }

}
