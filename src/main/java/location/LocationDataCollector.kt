package location

import android.content.Context
import channel.ReplyChannel
import com.obridex.accountprotection.collection.datamanagement.location.LocationFetcher
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import app.network.MultiHolder
import riskid.RiskIdCollector
import unnamed.CollectionRequest
import unnamed.ConfigManager
import unnamed.InteractionEvent
import unnamed.JsonPayload
import unnamed.LocationCollector

/**
 * Collects the device location and hands it to the risk collector as one interaction event of type
 * "location".
 */
class LocationDataCollector(private val context: Context) : LocationCollector {

    private val locationDataManager: LocationFetcher
    private val configurationProvider: ConfigManager

    init {
        locationDataManager = LocationFetcher.getInstance(context)
        configurationProvider = ConfigManager.getInstance(context)
    }

    /**
     * Fetches the location for the given request and sends it as a location interaction event.
     *
     * @param config The request carrying the application and the location configuration.
     */
    override suspend fun sendLocationEvent(config: CollectionRequest) {
        // This cast throws ClassCastException for any request that is not a ReplyChannel, before
        // the location is fetched.
        config as ReplyChannel
        val context = config.application
        val locationConfig = config.locationConfig

        // Query location data
        val locationData = locationDataManager.fetchLocation(locationConfig)

        TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Sending collected location event with interval: ${locationConfig.fetchStrategy.value} minutes, timeout: ${locationConfig.queryTimeoutMillis} milliseconds")

        // Build event JSON
        val timestamp = System.currentTimeMillis()
        // The location data is wrapped and added even when it has no coordinates.
        val eventData = JsonPayload().apply {
            putIfNotNull(JsonPayload(locationData), "locationData")
        }
        val event = InteractionEvent(
            eventType = "location",
            timestamp = timestamp,
            payload = eventData
        )

        // Only this log depends on coordinates; the event is handed over below either way.
        if (locationData.hasCoordinates()) {
            TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Location sent successfully (event): $event")
        }

        // Hand the event over to the risk collector
        RiskIdCollector.getInstance(context).set_interactions(MultiHolder(9).apply {
            interactions.add(event)
        }, null)
    }

    /**
     * Checks if location collection is disabled based on the configuration.
     *
     * @return `true` if location collection is disabled; `false` otherwise.
     */
    fun isLocationCollectionDisabled(): Boolean {
        // A missing location configuration is treated the same as one with isEnabled set to false.
        val isEnabled = configurationProvider.getLocationConfiguration()?.isEnabled ?: false
        if (!isEnabled) {
            TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Location collection feature is disabled")
            return true
        }
        return false
    }

    companion object {
        /**
         * Volatile so that a value written to instance on one thread is visible to readers on
         * other threads.
         */
        @Volatile
        var instance: LocationDataCollector? = null
    }
}
