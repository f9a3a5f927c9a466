/*
 * Media item with a required mediaUri. Its other five fields may be null.
 */
package unnamed

data class InFlightMediaItem(
    val mediaUri: String,
    val parentMediaUri: String?,
    val soundtrack: String?,
    val soundtrackType: String?,
    val subtitle: String?,
    val subtitleType: String?
)
