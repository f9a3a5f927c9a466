/*
 * Gives location fixes from the fused provider through a lazily created singleton. Each suspend
 * method checks permission first, then wraps the client's task callbacks in a cancellable
 * coroutine and resumes it once with a LocationData. A fix fills the coordinate fields, while a
 * missing permission, a null location or an error sets only recordedAt and error.
 * getCurrentLocation turns every failure into such a result. getLastKnownLocation instead rethrows
 * task failures to the caller.
 */
package com.obridex.accountprotection.collection.utils.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.annotation.Keep
import com.google.android.gms.location.FusedLocationProviderClient
import com.obridex.accountprotection.collection.datamanagement.location.NoLocationPermissionException
import com.obridex.accountprotection.collection.datamanagement.location.LocationUnavailableException
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.location2.LocationProvider
import locationutils.LocationUtils
import unnamed.LocationData

@Keep
internal class FusedLocationProvider private constructor(
    @JvmField val mContext: Context
) : LocationProvider {

    /**
     * One client is created per provider instance, bound to the context the singleton was first
     * built with.
     */
    private var fusedLocationClient =
        FusedLocationProviderClient(mContext)


    /**
     * This fixed string goes into the provider field of every successful LocationData.
     */
    fun getProviderName(): String {
        return "GMS_FUSED_PROVIDER"
    }

    @SuppressLint("MissingPermission")
    override suspend fun getCurrentLocation(): LocationData =
        suspendCancellableCoroutine { continuation ->
            if (!isPermissionGranted(mContext)) {
                val error = NoLocationPermissionException()
                // With no permission, the method resumes at once without calling the client, and
                // the error is stored as data, not thrown.
                continuation.resume(
                    LocationData(
                        recordedAt = System.currentTimeMillis(),
                        error = error.message
                    )
                )
            } else {
                // The catch covers only exceptions thrown while the request is set up.
                // Asynchronous failures arrive through the failure listener.
                try {
                    fusedLocationClient.c()
                        .addOnSuccessListener { location: Location? ->
                            if (location != null) {
                                continuation.resume(
                                    LocationData(
                                        lat = location.latitude.toString(),
                                        lon = location.longitude.toString(),
                                        elevation = location.altitude.toString(),
                                        acc = location.accuracy.toString(),
                                        recordedAt = location.time,
                                        provider = getProviderName(),
                                        permission = getPermissions(mContext)
                                    )
                                )
                            } else {
                                val error = LocationUnavailableException()
                                continuation.resume(
                                    LocationData(
                                        recordedAt = System.currentTimeMillis(),
                                        error = error.message
                                    )
                                )
                            }
                        }
                        .addOnFailureListener { e ->
                            continuation.resume(LocationData(recordedAt = System.currentTimeMillis(), error = e.message))
                        }
                } catch (e: Exception) {
                    continuation.resume(LocationData(recordedAt = System.currentTimeMillis(), error = e.message))
                }
            }
        }

    @SuppressLint("MissingPermission")
    override suspend fun getLastKnownLocation(): LocationData =
        suspendCancellableCoroutine { continuation ->
            if (!isPermissionGranted(mContext)) {
                val error = NoLocationPermissionException()
                continuation.resume(
                    LocationData(
                        recordedAt = System.currentTimeMillis(),
                        error = error.message
                    )
                )
            } else {
                fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                    if (location != null) {
                        val locationData = LocationData(
                            lat = location.latitude.toString(),
                            lon = location.longitude.toString(),
                            elevation = location.altitude.toString(),
                            acc = location.accuracy.toString(),
                            recordedAt = location.time,
                            provider = getProviderName(),
                            permission = getPermissions(mContext)
                        )
                        continuation.resume(locationData)
                    } else {
                        TSLog.d(mContext, TSModuleInfoRiskIDImp,"[location]: Failed to fetch last known location")
                        val error = LocationUnavailableException()
                        continuation.resume(
                            LocationData(
                                recordedAt = System.currentTimeMillis(),
                                error = error.message
                            )
                        )
                    }
                }.addOnFailureListener {
                    // Unlike the success path's null case, a task failure is thrown into the
                    // suspended caller, so callers must catch it.
                    continuation.resumeWithException(it)
                }


            }
        }

    override fun isPermissionGranted(context: Context?): Boolean {
        return LocationUtils.isPermissionGranted(context)
    }

    fun getPermissions(context: Context?): MutableList<String> {
        return LocationUtils.getPermissions(context)
    }

    companion object {

        /**
         * The field is volatile so that the unlocked first read in getInstance sees a fully built
         * instance.
         */
        @Volatile
        @JvmField
        var instance: LocationProvider? = null

        /**
         * Returns the shared [LocationProvider], creating it on first use.
         */
        @JvmStatic
        fun getInstance(context: Context): LocationProvider {

            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each building an
                // instance. The context from the first call is kept for good, and contexts passed
                // in later calls are ignored.
                instance ?: FusedLocationProvider(context).also { instance = it }
            }
        }
    }
}
