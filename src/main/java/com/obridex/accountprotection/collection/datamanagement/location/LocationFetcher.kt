package com.obridex.accountprotection.collection.datamanagement.location

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.obridex.accountprotection.collection.utils.location.FusedLocationProvider
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.cancellation.CancellationException
import app.location2.LocationProvider
import app.location2.LocationProviderImpl
import result.CredentialHolder
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * LocationFetcher is a utility class responsible for retrieving the device's location
 * from Google Play services, or from the Android LocationManager when they are not available.
 * It handles the retrieval of both current and last known locations,
 * with timeout support for current location requests, and provides a result indicating
 * success with location data or failure with the encountered error.
 *
 * @constructor Creates a new LocationFetcher with the given application context
 * @property context The application context used for accessing system services
 */
class LocationFetcher(private val context: Context) {
  // This instance is responsible for all location operations
  private val locationProvider: LocationProvider = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
    == ConnectionResult.SUCCESS
  ) FusedLocationProvider.getInstance(context)
  else {
    // The provider is chosen once, when the instance is built, so Play services becoming available
    // later does not switch providers.
    TSLog.d(
      context,
      TSModuleInfoRiskIDImp,
      "No Google play services on the device, using Android.LocationManager"
    )
    LocationProviderImpl.getInstance(context)
  }

  /**
   * Fetches the device's location using the configured fetch strategy.
   * Attempts to get the appropriate location based on the specified fetch strategy,
   * falling back to current location if the last known location is too old.
   *
   * @param provider Callback interface to provide location request configuration
   * @return The device's location if successful, otherwise a failure value holding the encountered error
   */
  suspend fun fetchLocation(provider: LocationRequestConfig): Any? {
    // Permission is checked before any provider call, and a denial comes back as a failure value
    // rather than an exception.
    val permissionGranted = locationProvider.isPermissionGranted(context)
    TSLog.d(
      context, TSModuleInfoRiskIDImp, "[location]: Location permission status:" +
              "${if (permissionGranted) "" else " not"} granted"
    )
    if (!permissionGranted) {
      return CredentialHolder.failure(NoLocationPermissionException())
    }
    // The result is either a LocationData?, a value returned straight from a branch, or a failure
    // value built in the catch below.
    return try {
      val strategy = provider.fetchStrategy
      when {
        strategy == LocationFetchStrategy.ForceCurrentLocation -> {
          getCurrentLocationWithTimeout(provider.timeoutMillis)
        }

        strategy == LocationFetchStrategy.ForceLastKnownLocation -> {
          val location = locationProvider.getLastKnownLocation()
          TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Using last known location: $location")
          location
        }

        // With no last known location this falls back to the current location, as with a stale one.
        strategy is LocationFetchStrategy.LastKnown -> {
          // check if last known location is not older than the interval
          val lastKnownLocation = locationProvider.getLastKnownLocation()
          val interval = provider.fetchStrategy.value
          // The value is in minutes. For example, 10 gives 600000 ms, so a fix 9 minutes old is
          // used and one 11 minutes old is not. Exactly 10 minutes still counts as fresh.
          val expiredTimeInMillis = TimeUnit.MINUTES.toMillis(interval.toLong())
          if (lastKnownLocation != null && System.currentTimeMillis() - lastKnownLocation.recordedAt <= expiredTimeInMillis) {
            TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Last known location is fresh enough, using it")
            TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Using last known location: $lastKnownLocation")
            return lastKnownLocation
          } else {
            val time = Date()
            val locationTime = lastKnownLocation?.let { Date(it.recordedAt) }
            TSLog.d(
              context,
              TSModuleInfoRiskIDImp,
              "[location]: known location is not valid, interval: ${provider.fetchStrategy.value}, current time: $time, location time: $locationTime"
            )
          }
          // Fall back to current location if last known is not fresh enough
          TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Fallback to current location")
          getCurrentLocationWithTimeout(provider.timeoutMillis)
        }

        else -> {
          // Fallback, try getting current location, if not return last known
          TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Fallback to current location")
          // Default and any other strategy not matched above go straight to the timed
          // current-location request.
          getCurrentLocationWithTimeout(provider.timeoutMillis)
        }
      }
    } catch (e: Exception) {
      if (e is CancellationException) throw e
      TSLog.e(context, TSModuleInfoRiskIDImp, "[location]: Location request failed with error", e)
      CredentialHolder.failure(e)
    }
  }

  /**
   * Fetches the current location with a timeout duration.
   * If current location cannot be obtained within the timeout, falls back to last known location.
   *
   * @param timeoutMillis The timeout duration in milliseconds
   * @return The current location if available within timeout, otherwise last known location, or null if unavailable
   */
  suspend fun getCurrentLocationWithTimeout(timeoutMillis: Long): LocationData? {
    return try {
      TSLog.d(
        context, TSModuleInfoRiskIDImp, "[location]: Requesting current location with timeout: $timeoutMillis milliseconds"
      )
      // This gives null both on timeout and when the block itself returns null, and both cases
      // fall back to last known. A timeout does not throw here.
      val location = withTimeoutOrNull(timeoutMillis) {
        currentLocationBlock(locationProvider)
      }

      if (location != null) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Using current location: $location")
        return location
      }

      // Timeout occurred, call last known location API
      val lastKnownLocation = locationProvider.getLastKnownLocation()
      TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Timeout reached, requesting last known location")
      TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Using last known location: $lastKnownLocation")
      lastKnownLocation
    } catch (e: Exception) {
      if (e is CancellationException) throw e
      TSLog.e(context, TSModuleInfoRiskIDImp, "[location]: Error while fetching current location with timeout", e)
      // This call sits outside any try, so an error thrown here reaches fetchLocation's catch.
      val lastKnownLocation = locationProvider.getLastKnownLocation()
      TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Using last known location: $lastKnownLocation")
      lastKnownLocation
    }
  }

  companion object {
    @Volatile
    private var instance: LocationFetcher? = null

    /**
     * Gets or creates a singleton instance of LocationFetcher.
     * Uses double-checked locking pattern for thread safety.
     *
     * @param context The application context
     * @return The singleton instance of LocationFetcher
     **/
    fun getInstance(context: Context): LocationFetcher {
      // Only the first caller's context is kept, and later contexts are ignored. @Volatile makes
      // the fully built instance visible to the unlocked first read.
      return instance ?: synchronized(this) {
        instance ?: LocationFetcher(context).also {
          instance = it
        }
      }
    }
  }
}
