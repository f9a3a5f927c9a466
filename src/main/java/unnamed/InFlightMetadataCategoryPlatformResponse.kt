/*
 * Data class whose hashCode starts from id and folds in mediaUris, subcategoryIds and title in
 * that order with factor 31, counting each null as 0. toString lists id first, unlike the
 * constructor order, and equals remains the generated one over all four fields.
 */
package unnamed

data class InFlightMetadataCategoryPlatformResponse(
    val mediaUris: List<String>?,
    val id: String,
    val subcategoryIds: List<String>?,
    val title: String?
) {
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + (mediaUris?.hashCode() ?: 0)
        result = result * 31 + (subcategoryIds?.hashCode() ?: 0)
        result = result * 31 + (title?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "InFlightMetadataCategoryPlatformResponse(id=$id, mediaUris=$mediaUris, subcategoryIds=$subcategoryIds, title=$title)"
}
