/*
 * Two StandardMessageCodec subclasses for the flutter_ifc host APIs. Each writes a custom value as
 * one tag byte followed by a standard-encoded payload: a Long for an enum, a List for a data
 * class. It reads the value back by matching that tag. Any other tag or value falls through to the
 * standard codec. Reads and writes must keep the same field order for each tag, except the
 * category at 130, whose written list puts id first while its constructor takes mediaUris first.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The Pigeon codec of the flutter_ifc MetadataHostApi (variant 5 of the R8-merged [TaggedValueCodec],
 * moved out): enums travel as their tag and raw number, data classes as their tag and their fields
 * as a list in constructor order (a raw number is read as Int or Long, whichever Dart sent); a
 * category (tag 130) travels with its id first.
 */
object InFlightMetadataPigeonCodec : StandardMessageCodec() {

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // A lambda, so the payload is read only inside the branch whose tag matched; each call
        // consumes the next value from the buffer.
        val fields = { readValue(buffer) as? List<Any?> }
        return when (type) {
            // The enum's raw value was written as a Long and comes back as a Number. For example,
            // a written 2L becomes toInt 2 and is matched against raw; an unknown number yields
            // null instead of throwing.
            129.toByte() -> (readValue(buffer) as Number?)?.let { raw -> InFlightMediaType.values().firstOrNull { it.raw == raw.toInt() } }
            130.toByte() -> fields()?.let {
                // Written as [id, mediaUris, subcategoryIds, title], so index 1 feeds the first
                // constructor parameter and index 0 the second.
                InFlightMetadataCategoryPlatformResponse(it[1] as List<String>?, it[0] as String, it[2] as List<String>?, it[3] as String?)
            }
            131.toByte() -> fields()?.let {
                InFlightMetadataMediaItemPlatformResponse(
                    it[0] as List<Any?>?, it[1] as String?, it[2] as String?, it[3] as String?, it[4] as String?,
                    it[5] as String?, it[6] as String?, it[7] as String?, it[8] as String?, it[9] as List<Any?>?,
                    it[10] as List<Any?>?, it[11] as String?, it[12] as String?, it[13] as String?, it[14] as String?,
                )
            }
            132.toByte() -> fields()?.let {
                InFlightSoundTrackSubTitleInfo(it[0] as String?, it[1] as String?, it[2] as Map<String, Any?>?, it[3] as String?)
            }
            // All three lists are cast as non-null, so a null in any slot throws a cast error.
            133.toByte() -> fields()?.let { InFlightFavoriteMediaInformation(it[0] as List<Any?>, it[1] as List<Any?>, it[2] as List<Any?>) }
            134.toByte() -> fields()?.let {
                // The nested content type was itself written with tag 129, so readValue recurses
                // into this codec and returns an InFlightMediaType for the cast.
                InFlightFavoritePlatformResponse(
                    it[0] as String, it[1] as String?, it[2] as InFlightMediaType, it[3] as String?,
                    it[4] as String?, it[5] as String?, it[6] as Double?, it[7] as String?,
                )
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // The else branch returns early, so standard values are written without a tag byte.
        val (tag, payload) = when (value) {
            is InFlightMediaType -> 129 to value.raw.toLong()
            is InFlightMetadataCategoryPlatformResponse -> 130 to listOf(value.id, value.mediaUris, value.subcategoryIds, value.title)
            is InFlightMetadataMediaItemPlatformResponse -> 131 to listOf(
                value.categoryIds, value.copyright, value.description, value.shortDescription, value.duration,
                value.imageUrl, value.mediaUri, value.parentMediaUri, value.artist, value.soundTrack,
                value.subtitle, value.title, value.shortTitle, value.director, value.cast,
            )
            is InFlightSoundTrackSubTitleInfo -> 132 to listOf(value.languageCode, value.languageIso, value.languageName, value.type)
            is InFlightFavoriteMediaInformation -> 133 to listOf(value.favoriteMovies, value.favoriteTVs, value.favoriteAudios)
            is InFlightFavoritePlatformResponse -> 134 to listOf(
                value.mediaUri, value.parentMediaUri, value.contentType, value.title,
                value.parentTitle, value.posterUrl, value.duration, value.cast,
            )
            else -> return super.writeValue(stream, value)
        }
        // Tags above 127 come back as negative Bytes in readValueOfType, which is why the reads
        // compare against 129.toByte() and so on; 129 becomes -127.
        stream.write(tag)
        // The payload goes through writeValue again, so enums and data classes nested in the list
        // get their own tags.
        writeValue(stream, payload)
    }
}

/**
 * The Pigeon codec of the flutter_ifc IxreZoHostApi (variant 6 of the R8-merged [TaggedValueCodec],
 * moved out), in the same form. Tags 134 and 138 (`RemoteControlErrorType`, absent, and
 * `RemoteControlError` over it) stay with the merged codec.
 */
object IxreZoPigeonCodec : StandardMessageCodec() {

    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // Turns the enum payload into an Int; a null payload gives null before any lookup.
        val raw = { (readValue(buffer) as Number?)?.toInt() }
        val fields = { readValue(buffer) as? List<Any?> }
        return when (type) {
            // A raw value that matches no constant decodes to null.
            129.toByte() -> raw()?.let { r -> InFlightIxreZoStatusPlatformResponse.values().firstOrNull { it.raw == r } }
            130.toByte() -> raw()?.let { r -> InFlightSeatRemoteMediaQueuePlaybackState.values().firstOrNull { it.raw == r } }
            131.toByte() -> raw()?.let { r -> ShuffleIndex.values().firstOrNull { it.raw == r } }
            132.toByte() -> raw()?.let { r -> RepeatIndex.values().firstOrNull { it.raw == r } }
            133.toByte() -> raw()?.let { r -> SeatLoginStatus.values().firstOrNull { it.raw == r } }
            135.toByte() -> raw()?.let { r -> InFlightPlaybackState.values().firstOrNull { it.raw == r } }
            // The single field is the status enum, already decoded through tag 129 by the nested
            // read.
            136.toByte() -> fields()?.let { PairStatusInfo(it[0] as InFlightIxreZoStatusPlatformResponse) }
            137.toByte() -> fields()?.let {
                InFlightBookmarkPlatformResponse(
                    it[0] as String?, it[1] as String?, it[2] as Double?, it[3] as Double?,
                    it[4] as String?, it[5] as String?, it[6] as String?, it[7] as String?,
                )
            }
            139.toByte() -> fields()?.let {
                // mediaUri is cast as non-null, so a null in the first slot throws.
                InFlightMediaItem(it[0] as String, it[1] as String?, it[2] as String?, it[3] as String?, it[4] as String?, it[5] as String?)
            }
            140.toByte() -> fields()?.let {
                // volume at index 5 is read as any Number and widened to Long, so it decodes
                // whether Dart sent an Int or a Long.
                InFlightMediaQueuePlayerInfoPlatformResponse(
                    it[0] as InFlightPlaybackState?, it[1] as String?, it[2] as String?, it[3] as Double?,
                    it[4] as Double?, (it[5] as Number?)?.toLong(), it[6] as String?, it[7] as String?,
                    it[8] as String?, it[9] as String?, it[10] as String?,
                )
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Enums write raw.toLong(), matching the Number read in the raw lambda.
        val (tag, payload) = when (value) {
            is InFlightIxreZoStatusPlatformResponse -> 129 to value.raw.toLong()
            is InFlightSeatRemoteMediaQueuePlaybackState -> 130 to value.raw.toLong()
            is ShuffleIndex -> 131 to value.raw.toLong()
            is RepeatIndex -> 132 to value.raw.toLong()
            is SeatLoginStatus -> 133 to value.raw.toLong()
            is InFlightPlaybackState -> 135 to value.raw.toLong()
            is PairStatusInfo -> 136 to listOf(value.pairStatus)
            is InFlightBookmarkPlatformResponse -> 137 to listOf(
                value.mediaUri, value.parentMediaUri, value.elapsedTime, value.lastUpdated,
                value.subtitleCode, value.subtitleType, value.soundtrackCode, value.soundtrackType,
            )
            is InFlightMediaItem -> 139 to listOf(
                value.mediaUri, value.parentMediaUri, value.soundtrack, value.soundtrackType, value.subtitle, value.subtitleType,
            )
            is InFlightMediaQueuePlayerInfoPlatformResponse -> 140 to listOf(
                value.playbackState, value.mediaUri, value.parentMediaUri, value.elapsedTime, value.duration, value.volume,
                value.soundtrack, value.soundtrackType, value.subtitle, value.subtitleType, value.contentType,
            )
            else -> return super.writeValue(stream, value)
        }
        // Same order as the metadata codec: first the tag byte, then the payload through the
        // overridden writeValue.
        stream.write(tag)
        writeValue(stream, payload)
    }
}
