/*
 * Picks one of two metadata services for each request and turns SDK media items into platform
 * response objects. fetchMetadata uses the in-flight Metadata when service discovery reports the
 * server is available and the GroundMetadata otherwise. It sets the language on that service and,
 * on the ground path, the travel date. convertMediaItems and collectCategories are stateless
 * helpers in the companion. collectCategories flattens a category tree, and convertMediaItems
 * copies item fields, poster URL and language tracks into responses. Callers must assign the
 * matching service property before fetchMetadata, or it reports ERROR_UNKNOWN and returns null.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs
import aero.panasonic.inflight.services.metadata.v2.Category
import aero.panasonic.inflight.services.metadata.v2.GroundMetadata
import aero.panasonic.inflight.services.metadata.v2.MediaItem
import aero.panasonic.inflight.services.metadata.v2.Metadata
import unnamed.InFlightMetadataMediaItemPlatformResponse
import unnamed.InFlightSoundTrackSubTitleInfo
import unnamed.InFlightMediaType

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

import org.json.JSONArray

/**
 * Holds the in-flight and ground metadata services and maps their media items.
 */
class MediaMetadataMapper {
    /**
     * Chosen only when service discovery says the server is available; a null here then makes
     * fetchMetadata fail.
     */
    var metadata: Metadata? = null
    /**
     * Chosen whenever the server is not available, including when no service discovery exists.
     */
    var groundMetadata: GroundMetadata? = null

    companion object {
        @JvmField
        @Volatile
        var instance: MediaMetadataMapper? = null

        /**
         * Answers with whatever ProviderHolder's provider returns, not with the instance field
         * above.
         */
        @JvmStatic
        fun getInstance(): MediaMetadataMapper = ProviderHolder.provider.getPlatformHolder()

        /**
         * Depth-first and preorder: each category is added before its children, but only ids
         * containing one of the filter strings are descended into. Matching is by substring, so id
         * "1203" contains "12" and its subcategories follow it, while id "20" is added without its
         * subcategories. The break stops a second descent when an id such as "1213" matches two
         * filters.
         */
        fun collectCategories(categories: List<Category>, out: ArrayList<Category>) {
            for (category in categories) {
                category.id
                out.add(category)
                for (id in categoryIdFilter) {
                    if (category.id.contains(id)) {
                        category.subcategories?.let { collectCategories(it, out) }
                        break
                    }
                }
            }
        }

        /**
         * Substrings tested with contains, not exact ids.
         */
        private val categoryIdFilter = setOf(
            "12",
            "13",
            "15",
            "16",
        )

        /**
         * Output keeps the input order, one response per item.
         */
        fun convertMediaItems(mapper: MediaMetadataMapper, parseCategoryIDs: Boolean, mediaType: InFlightMediaType, items: List<MediaItem>): ArrayList<InFlightMetadataMediaItemPlatformResponse> {
            return ArrayList(
                items.map { item ->
                    // Unparsable category ids fall back to an empty list
                    val categoryIDs: List<String> = item.getAttributes()["categoryIDs"]
                        ?.let { runCatching { JSONArray(it) }.getOrNull() }
                        ?.let { array -> List(array.length()) { index -> array.get(index).toString() } }
                        ?: emptyList()

                    val copyright = item.copyright
                    val description = item.description
                    val shortDesc = item.shortDescription
                    val length = item.duration
                    // Poster size selector: VIDEO uses 4 when parseCategoryIDs is set and 3
                    // otherwise, AUDIO uses 1 and MOVIE uses 4.
                    val imageSelector = when (mediaType) {
                        InFlightMediaType.VIDEO -> if (parseCategoryIDs) 4 else 3
                        InFlightMediaType.AUDIO -> 1
                        InFlightMediaType.MOVIE -> 4
                    }
                    // First poster of type 2 with that selector; if none matches, imageUrl is
                    // null.
                    val image = item.getPosterImages().find { it.type == 2 && it.sizeSelector == imageSelector }?.url
                    val mediaUri = item.getMediaUri()
                    val parentUri = item.parentMediaUri
                    val artist = item.artist

                    // A null language code becomes "", and an empty list becomes null, so "none"
                    // and "empty" both reach the response as null.
                    val soundTrack = item.getSoundtracks()?.mapNotNull { st ->
                        InFlightSoundTrackSubTitleInfo(st.languageCode?.toString() ?: "", st.languageISO, st.languageName, st.type)
                    }?.ifEmpty { null }
                    val subTitle = item.getSubtitles()?.mapNotNull { st ->
                        InFlightSoundTrackSubTitleInfo(st.languageCode?.toString() ?: "", st.languageISO, st.languageName, st.type)
                    }?.ifEmpty { null }

                    val ptsTitle = item.title
                    val ptsShortTitle = item.shortTitle
                    val ptsDirector = item.director
                    val ptsCast = item.cast

                    InFlightMetadataMediaItemPlatformResponse(
                        categoryIds = categoryIDs,
                        copyright = copyright,
                        description = description,
                        shortDescription = shortDesc,
                        duration = length,
                        imageUrl = image,
                        mediaUri = mediaUri,
                        parentMediaUri = parentUri,
                        artist = artist,
                        soundTrack = soundTrack,
                        subtitle = subTitle,
                        title = ptsTitle,
                        shortTitle = ptsShortTitle,
                        director = ptsDirector,
                        cast = ptsCast,
                    )
                }.toList()
            )
        }

    }

    fun fetchMetadata(travelDateTime: String?, lang: String?, handleErrorResult: (Metadata.Error) -> Unit): Metadata? {
        val isServerAvailable = ServiceDiscoveryHolder.provider.getServiceDiscoveryHolder().serviceDiscovery
            ?.isServerAvailable ?: false
        // Shadows the property, so the branches below use only the chosen service.
        val metadata = if (isServerAvailable) metadata else groundMetadata
        return if (metadata == null) {
            handleErrorResult(Metadata.Error.ERROR_UNKNOWN)
            null
        } else {
            // The language is set before the date is parsed, so a bad travelDateTime leaves the
            // new language on the service even though null is returned. The GroundMetadata cast
            // holds because that branch runs only when groundMetadata was chosen. travelDateTime
            // must be an ISO date-time with offset, or parsing throws.
            try {
                // 1. Update Language
                metadata.setLanguage(lang)

                // 2. Update flight info
                if (!isServerAvailable && travelDateTime != null) {
                    (metadata as GroundMetadata).setFlightIdentifierAttributes(FlightIdentifierAttrs(
                        Date.from(
                            ZonedDateTime.parse(
                                travelDateTime,
                                DateTimeFormatter.ISO_OFFSET_DATE_TIME
                            ).toInstant()
                        ),
                        "",
                        "",
                        "",
                        "",
                        ""
                    ))
                }
                // Returns the service object itself, now configured.
                metadata
            } catch (e: java.lang.Exception) {
                e.toString()
                // Any exception, including a date parse failure, is reported as ERROR_UNKNOWN with
                // a null return.
                handleErrorResult(Metadata.Error.ERROR_UNKNOWN)
                null
            }
        }
    }

}
