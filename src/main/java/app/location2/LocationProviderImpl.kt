/*
 * Fetches device location through Android's LocationManager, either as a fresh fix or as the
 * newest cached fix from the GPS and network providers. Both suspend methods report missing
 * permission, disabled providers or no cached fix as a LocationData that carries the exception's
 * message, instead of throwing those exceptions. For a fresh fix, a SingleLocationListener is
 * registered on the main thread for each enabled provider. One AtomicBoolean shared with that
 * listener lets only the first callback resume the coroutine. Every successful result is tagged
 * with a key from buildProviderKey and with the current permission set.
 */
package app.location2

import utils.LocationUtils
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.obridex.accountprotection.collection.datamanagement.location.LocationProviderDisabledException
import com.obridex.accountprotection.collection.datamanagement.location.LocationUnavailableException
import com.obridex.accountprotection.collection.datamanagement.location.NoLocationPermissionException
import com.obridex.accountprotection.collection.utils.location.LocationCancelHandler
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import unnamed.LocationData

/**
 * Implementation of [LocationProvider] interface for fetching location using Android's
 * LocationManager.
 *
 * This provider implements:
 * - Single location updates via active location requests
 * - Last known location retrieval from multiple providers
 *
 * Features:
 * - Permission validation
 * - Provider availability checks
 * - Coroutine-based async operations
 * - Resource cleanup via cancellation handlers
 *
 * Implementation details:
 * - Uses GPS_PROVIDER and NETWORK_PROVIDER when available
 *
 * @property context Context used for system services
 */
class LocationProviderImpl(
    val context: Context
) : LocationProvider {

    /**
     * This is obtained once at construction and shared with SingleLocationListener, which
     * unregisters itself through it.
     */
    val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    companion object {
        @Volatile
        var instance: LocationProviderImpl? = null

        /**
         * Maps a provider name to a result key: GPS_PROVIDER gives
         * ANDROID_LOCATION_MANAGER_GPS_PROVIDER, NETWORK_PROVIDER gives
         * ANDROID_LOCATION_MANAGER_NETWORK_PROVIDER, and null or any other name gives
         * ANDROID_LOCATION_MANAGER_PROVIDER.
         */
        fun buildProviderKey(provider: String?): String {
            val providerSuffix = when (provider) {
                LocationManager.GPS_PROVIDER -> "_GPS"
                LocationManager.NETWORK_PROVIDER -> "_NETWORK"
                else -> ""
            }
            return "ANDROID_LOCATION_MANAGER${providerSuffix}_PROVIDER"
        }
    }

    /**
     * The methods below pass the context field in here.
     */
    override fun isPermissionGranted(context: Context): Boolean {
        return LocationUtils.hasPermissions(context)
    }

    /**
     * The lint permission warning is suppressed because the block checks isPermissionGranted
     * itself before any location request.
     */
    @SuppressLint("MissingPermission")
    override suspend fun getCurrentLocation(): LocationData =
        suspendCancellableCoroutine { continuation ->
            if (!isPermissionGranted(context)) {
                val exception = NoLocationPermissionException()
                // An error result holds only the current time and the exception message, with no
                // coordinates set.
                val data = LocationData(timestamp = System.currentTimeMillis(), error = exception.message)
                continuation.resume(data)
                // Returning here stops the rest of the block from running after the continuation
                // has already been resumed.
                return@suspendCancellableCoroutine
            }

            // The request fails only when both providers are off, because one enabled provider is
            // enough to continue.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ) {
                val exception = LocationProviderDisabledException()
                val data = LocationData(timestamp = System.currentTimeMillis(), error = exception.message)
                continuation.resume(data)
                return@suspendCancellableCoroutine
            }

            // Both registrations share one listener and one flag, so whichever provider's callback
            // wins the flag resumes the coroutine.
            val resultFlag = AtomicBoolean(false)
            val singleListener = SingleLocationListener(this, resultFlag, continuation)
            // requestLocationUpdates without a Looper argument delivers callbacks on the calling
            // thread's looper, so registration is posted to the main thread, which has one.
            Handler(Looper.getMainLooper()).post {
                // Registration is skipped if the coroutine was cancelled before this post ran.
                if (!continuation.isActive) return@post
                // Registers the listener on the main thread for the enabled providers
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // A minimum time and distance of zero ask for the first fix as soon as it is
                    // available.
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0L, 0f, singleListener
                    )
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0L, 0f, singleListener
                    )
                }
                // A cancellation or result that arrived during registration would leave the
                // listener registered, so it is removed here.
                if (!continuation.isActive) locationManager.removeUpdates(singleListener)
            }

            // On cancellation, the listener and this provider are handed to LocationCancelHandler.
            val cancelHandler = LocationCancelHandler(this, singleListener)
            continuation.invokeOnCancellation(cancelHandler)
        }

    override suspend fun getLastKnownLocation(): LocationData =
        suspendCancellableCoroutine { continuation ->
            if (!isPermissionGranted(context)) {
                val exception = NoLocationPermissionException()
                val data = LocationData(timestamp = System.currentTimeMillis(), error = exception.message)
                continuation.resume(data)
                return@suspendCancellableCoroutine
            }

            // A provider is read only if it is enabled, and a disabled provider contributes null.
            val gpsLocation =
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                else null

            val networkLocation =
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                else null

            // Picks the newer fix by Location.time. For example, GPS at 1000 and network at 1500
            // gives the network fix, and equal times favour GPS.
            val bestLocation = when {
                gpsLocation != null && networkLocation != null -> {
                    if (gpsLocation.time >= networkLocation.time) gpsLocation
                    else networkLocation
                }
                gpsLocation != null -> gpsLocation
                networkLocation != null -> networkLocation
                else -> null
            }

            if (bestLocation != null) {
                // The result is resumed at once, without waiting for a callback.
                val permissions = LocationUtils.getPermissions(context)
                val key = buildProviderKey(bestLocation.provider)
                val data = LocationData(
                    latitude = bestLocation.latitude.toString(),
                    longitude = bestLocation.longitude.toString(),
                    altitude = bestLocation.altitude.toString(),
                    accuracy = bestLocation.accuracy.toString(),
                    timestamp = bestLocation.time,
                    key = key,
                    permissions = permissions
                )
                continuation.resume(data)
            } else {
                // This branch runs when both providers are disabled or when neither has a cached
                // fix.
                TSLog.d(
                    context,
                    TSModuleInfoRiskIDImp,
                    "[location]: Failed to fetch last known location from both providers"
                )
                val exception = LocationUnavailableException()
                val data = LocationData(timestamp = System.currentTimeMillis(), error = exception.message)
                continuation.resume(data)
            }
        }
}
