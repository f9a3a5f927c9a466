/*
 * Player snapshot with eleven nullable fields and no defaults, so callers pass every field, even
 * null ones. contentType is a plain String here.
 */
package unnamed

data class InFlightMediaQueuePlayerInfoPlatformResponse(
    val playbackState: InFlightPlaybackState?,
    val mediaUri: String?,
    val parentMediaUri: String?,
    val elapsedTime: Double?,
    val duration: Double?,
    val volume: Long?,
    val soundtrack: String?,
    val soundtrackType: String?,
    val subtitle: String?,
    val subtitleType: String?,
    val contentType: String?,
)
