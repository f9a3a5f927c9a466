/*
 * Favorite entry with non-null mediaUri and contentType. parentMediaUri must still be passed, and
 * the last five fields default to null.
 */
package unnamed

data class InFlightFavoritePlatformResponse(
    val mediaUri: String,
    val parentMediaUri: String?,
    val contentType: InFlightMediaType,
    val title: String? = null,
    val parentTitle: String? = null,
    val posterUrl: String? = null,
    val duration: Double? = null,
    val cast: String? = null
)
