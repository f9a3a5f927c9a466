/*
 * Holds one media item's metadata. Every field is nullable, and the category, soundtrack and
 * subtitle lists hold untyped elements.
 */
package unnamed

data class InFlightMetadataMediaItemPlatformResponse(
    val categoryIds: List<Any?>?,
    val copyright: String?,
    val description: String?,
    val shortDescription: String?,
    val duration: String?,
    val imageUrl: String?,
    val mediaUri: String?,
    val parentMediaUri: String?,
    val artist: String?,
    val soundTrack: List<Any?>?,
    val subtitle: List<Any?>?,
    val title: String?,
    val shortTitle: String?,
    val director: String?,
    val cast: String?
)
