/*
 * Groups eight bookmark fields, all nullable, so any of them may be absent.
 */
package unnamed

data class InFlightBookmarkPlatformResponse(
    val mediaUri: String?,
    val parentMediaUri: String?,
    val elapsedTime: Double?,
    val lastUpdated: Double?,
    val subtitleCode: String?,
    val subtitleType: String?,
    val soundtrackCode: String?,
    val soundtrackType: String?
)
