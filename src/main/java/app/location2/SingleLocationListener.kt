/*
 * Turns LocationManager callbacks into the single result of one waiting coroutine. The first
 * location fix or provider-disabled event resumes the continuation with a LocationData, and the
 * listener then unregisters itself through the provider's locationManager. The AtomicBoolean is
 * shared across all providers this listener is registered for, so later callbacks find it set and
 * do nothing.
 */
package app.location2

import utils.LocationUtils
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import com.obridex.accountprotection.collection.datamanagement.location.LocationProviderDisabledException
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import unnamed.LocationData

class SingleLocationListener(
    private val provider: LocationProviderImpl,
    private val resultFlag: AtomicBoolean,
    private val continuation: CancellableContinuation<LocationData>
) : LocationListener {

    override fun onLocationChanged(location: Location) {
        // The result is built before the flag check, so a callback that loses the race still does
        // this work and then drops it.
        val permissions = LocationUtils.getPermissions(provider.context)
        val key = LocationProviderImpl.buildProviderKey(location.provider)
        val data = LocationData(
            latitude = location.latitude.toString(),
            longitude = location.longitude.toString(),
            altitude = location.altitude.toString(),
            accuracy = location.accuracy.toString(),
            timestamp = location.time,
            key = key,
            permissions = permissions
        )
        // Ensures only one callback handles the continuation result
        if (resultFlag.compareAndSet(false, true)) {
            // After cancellation isActive is false, and then neither resume nor removeUpdates runs
            // here.
            if (continuation.isActive) {
                continuation.resume(data)
                provider.locationManager.removeUpdates(this)
            }
        }
    }

    override fun onProviderEnabled(provider: String) {}

    /**
     * Any one provider being disabled ends the request with an error, even if the other provider
     * is still enabled.
     */
    override fun onProviderDisabled(provider: String) {
        val exception = LocationProviderDisabledException()
        val data = LocationData(timestamp = System.currentTimeMillis(), error = exception.message)
        // Ensures only one callback handles the continuation result
        if (resultFlag.compareAndSet(false, true)) {
            if (continuation.isActive) {
                continuation.resume(data)
                this.provider.locationManager.removeUpdates(this)
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
}
