/*
 * Lifecycle observer that tries to send one location event each time onStart fires. getInstance
 * keeps one shared instance, and onStart launches sendLocationEvent on the IO dispatcher.
 * sendLocationEvent passes four gates (active configuration, the collector's disabled flag, the
 * client's enableLocationEvents setting and the "location" blacklist entry) before handing the
 * ReplyChannel address to LocationDataCollector. onResume and onStop only call super.
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import channel.ReplyChannel
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.LocationDataCollector
import sdk.LazyFactory
import unnamed.ConfigManager

/**
 * Guaranteed single instance of [TSAppLifecycleObserver].
 */
@Keep
class TSAppLifecycleObserver private constructor(private val mContext: Application) : DefaultLifecycleObserver {

    private val locationManager = LocationDataCollector.getInstance(mContext)

    companion object {
        @Volatile
        private var instance: TSAppLifecycleObserver? = null

        // Double-checked locking: the volatile read skips the lock once set, and the second null
        // check inside synchronized stops two racing threads from each constructing one; an
        // Application passed after the first call is ignored.
        @JvmStatic
        fun getInstance(applicationContext: Application): TSAppLifecycleObserver {
            instance?.let {
                return it
            }

            return synchronized(this) {
                if (instance == null) {
                    instance = TSAppLifecycleObserver(applicationContext)
                }
                instance!!
            }
        }
    }

    /**
     * Each call builds a new CoroutineScope that is not tied to owner, so the launched
     * check-and-send job is not cancelled when the owner stops.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Collect the location event asynchronously on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch {
            sendLocationEvent()
        }
    }

    suspend fun sendLocationEvent() {

        // Nothing is collected while no configuration is active
        val configManager = ConfigManager.getInstance(mContext)
        if (configManager.getActiveConfiguration() == null) {
            return
        }

        // If location collection is disabled, return
        if(locationManager.isLocationCollectionDisabled()) {
            return
        }

        // Check if location data collection is allowed
        val clientEnableLocationEvent =
            LazyFactory.initConfiguration?.enableLocationEvents ?: false
        // A null initConfiguration counts as disabled, so location events need the client to turn
        // them on.
        if (!clientEnableLocationEvent) {
            TSLog.d(
                mContext,
                TSModuleInfoRiskIDImp,
                "[location]: Location events are disabled by client"
            )
            TSLog.d(
                mContext,
                TSModuleInfoRiskIDImp,
                "[location]: Location events are disabled by client"
            )
            return
        }

        // Check if location collection is disabled by configuration
        val clientAddress = ReplyChannel.addressProvider(mContext)
        // The blacklist is read from the ConfigManager of the provider's context, cast to
        // Application, not from configManager above; the cast throws if that context is not an
        // Application.
        val eventReporter = clientAddress.context as Application
        val eventCollectionBlackList =
            ConfigManager.getInstance(eventReporter).getEventCollectionBlackList()
        if (eventCollectionBlackList?.contains("location") == true) {
            TSLog.d(
                mContext,
                TSModuleInfoRiskIDImp,
                "[location]: Location events are disabled by configuration"
            )
            return
        }

        // Collect location event on app foreground
        TSLog.d(
            mContext,
            TSModuleInfoRiskIDImp,
            "[location]: Collecting location event (init & app foreground)"
        )
        // Reached only when every check above passes.
        locationManager.sendLocationEvent(clientAddress)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
