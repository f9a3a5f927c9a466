/*
 * Holds language codes, a name map and a type, all nullable.
 */
package unnamed

data class InFlightSoundTrackSubTitleInfo(
    val languageCode: String?,
    val languageIso: String?,
    val languageName: Map<String, Any?>?,
    val type: String?
)
