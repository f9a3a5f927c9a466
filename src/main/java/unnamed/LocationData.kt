/*
 * Stores one location reading in which every field except recordedAt may be null. hasCoordinates
 * requires both latitude and longitude and ignores the other fields.
 */
package unnamed

data class LocationData(
    val latitude: String? = null,
    val longitude: String? = null,
    val altitude: String? = null,
    val accuracy: String? = null,
    val recordedAt: Long,
    val provider: String? = null,
    val permissions: List<String>? = null,
    val error: String? = null
) {
    fun hasCoordinates(): Boolean {
        return this.longitude != null && this.latitude != null
    }
}
