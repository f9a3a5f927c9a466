/*
 * Wraps a location fetch for one request config as a suspend lambda that returns the fetched
 * result untyped.
 */
package unnamed

import location.LocationDataCollector

internal class CollectLocationLambda(private val source: LocationDataCollector,private val request:LocationRequestConfig): suspend () -> Any? {
    override suspend operator fun invoke(): Any? {
        return source.locationDataManager.fetchLocation(request)
    }
}
