/*
 * Encodes and decodes structured values for a Flutter platform channel, on top of
 * StandardMessageCodec. One class serves several message groups: the variant fixed at construction
 * chooses which table of one-byte tags and types is used, and the same tags (129, 130 and onward)
 * mean different types in different variants. On writing, a known object becomes its tag followed
 * by a list of its fields. That list is handed back to writeValue, so nested enums and objects get
 * their own tags. On reading, the tag chooses a constructor and the list is unpacked by position,
 * so both ends must use the same variant and the same field order.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

// Each variant handles its own set of message types, tagged from 129 upward.
class TaggedValueCodec(@JvmField val variant: Int) : StandardMessageCodec() {

    /**
     * Shared instances exist only for variants 0, 1 and 2. Variants 3 to 6 are reached only by
     * constructing the class with that number.
     */
    companion object {
        @JvmField
        val baseCodec = TaggedValueCodec(0)
        @JvmField
        val seatCodec = TaggedValueCodec(1)
        @JvmField
        val playbackCodec = TaggedValueCodec(2)
    }

    /**
     * The base codec's readValue calls this after reading a type byte. Each handled tag reads
     * exactly one further value from the buffer, which keeps the buffer position in step for
     * whatever follows. Tags the current variant does not claim, and every tag for a variant
     * outside 0 to 6, go to the standard decoding, which rejects type codes it does not know.
     */
    public override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (variant) {
            0 -> when (type) {
                // The type byte arrives signed, so 129 is compared as 129.toByte(), which is -127.
                // The byte 0x81 produced by stream.write(129) matches it. If the next value is not
                // a list, as? yields null, and this branch returns null instead of throwing.
                129.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // Nothing is caught here. An empty list throws IndexOutOfBoundsException,
                        // and a null or non-Boolean element throws on the cast, so the error
                        // reaches the caller of readValue.
                        FlutterFelicaResponse(it[0] as Boolean)
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            1 -> when (type) {
                129.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // Elements are taken by position, in the order written for tag 129 in
                        // writeValue. The standard codec decodes a number that fits in 32 bits as
                        // Int, so indices 1 and 2 are widened with toLong(); for example, a
                        // decoded 30 becomes 30L. Index 1 must be present, while index 2 may be
                        // null because it is cast to Long?.
                        InitializeSettingRequest(
                            it[0] as Boolean,
                            it[1].let { num -> if (num is Int) num.toLong() else num as Long },
                            it[2].let { num -> if (num is Int) num.toLong() else num as Long? },
                            it[3] as String?,
                            it[4] as String?,
                        )
                    }
                }
                // Twelve elements are read in the write order of tag 130. Indices 3 and 7 are
                // required Longs and index 6 an optional one, each widened from Int. Index 11 is
                // cast to a map without checking key or value types, so a wrongly typed entry only
                // fails later, where it is used.
                130.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        AuthorizationRequest(
                            it[0] as String,
                            it[1] as String,
                            it[2] as String?,
                            it[3].let { num -> if (num is Int) num.toLong() else num as Long },
                            it[4] as String,
                            it[5] as String,
                            it[6].let { num -> if (num is Int) num.toLong() else num as Long? },
                            it[7].let { num -> if (num is Int) num.toLong() else num as Long },
                            it[8] as String?,
                            it[9] as Boolean,
                            it[10] as Boolean,
                            it[11] as Map<String?, Any?>?,
                        )
                    }
                }
                // Only index 0 is required, and it is widened from Int; the six other fields may
                // be null.
                131.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        AuthorizationPlatformResponse(
                            it[0].let { num -> if (num is Int) num.toLong() else num as Long },
                            it[1] as String?,
                            it[2] as String?,
                            it[3] as Map<String?, Any?>?,
                            it[4] as String?,
                            it[5] as String?,
                            it[6] as String?,
                        )
                    }
                }
                132.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // Element 0 is held in a local and passed as the constructor's third
                        // argument. This matches writeValue, which puts details first in the list,
                        // while elements 1 and 2 fill the first two arguments.
                        val details = it[0] as Map<String?, Any?>?
                        LogoutResponse(
                            it[1] as String?,
                            it[2] as String?,
                            details,
                        )
                    }
                }
                // Element 1 is cast to List<String> without checking its items, which remain
                // whatever the standard codec decoded.
                133.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        GetLoginPatternPlatformResponse(
                            it[0] as String,
                            it[1] as List<String>,
                        )
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            // Variant 2 reuses tags 129 to 133 for other types. A value decoded with the wrong
            // variant would therefore be built as a different type, or fail on a cast, rather than
            // be rejected by tag.
            2 -> when (type) {
                129.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // All twelve fields are non-null casts, so a null in any position throws.
                        InitializeSdkRequest(
                            it[0] as String,
                            it[1] as String,
                            it[2] as String,
                            it[3] as String,
                            it[4] as Boolean,
                            it[5] as Boolean,
                            it[6] as Boolean,
                            it[7] as Boolean,
                            it[8] as Boolean,
                            it[9] as Boolean,
                            it[10] as String,
                            it[11] as Boolean,
                        )
                    }
                }
                // A one-field object still travels as a one-element list, as writeValue writes it.
                130.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        ShowInAppMessageRequest(
                            it[0] as String,
                        )
                    }
                }
                131.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        ReceiveInAppMessageEvent(
                            it[0] as String,
                            it[1] as String,
                            it[2] as List<String>,
                        )
                    }
                }
                132.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // Four required strings are read by position; a null element or a list
                        // shorter than four throws.
                        TapInAppMessageEvent(
                            it[0] as String,
                            it[1] as String,
                            it[2] as String,
                            it[3] as String,
                        )
                    }
                }
                133.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        CloseInAppMessageEvent(
                            it[0] as String,
                            it[1] as String,
                        )
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            // Variants 3 and 4 each claim only tag 129 and hand every other tag to the standard
            // decoding.
            3 -> when (type) {
                129.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // Element 0 is passed through without a cast. It may be null or any value
                        // the codec can decode, including a nested tagged value of this variant.
                        SingleValue(it[0])
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            4 -> when (type) {
                129.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        DetectionResult(it[0] as Boolean)
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            // Variant 5 mixes one enum tag, which carries a bare number, with five list-encoded
            // objects.
            5 -> when (type) {
                // The number is matched against each entry's raw field rather than its position in
                // values(). For example, a decoded 2 picks the entry whose raw is 2, and an
                // unknown number yields null instead of throwing. A value that is not numeric
                // fails the hard cast to Number?.
                129.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        InFlightMediaType.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                130.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // writeValue sends the id first, but the constructor takes it second. The
                        // id is therefore read from index 0 into a local, and the constructor is
                        // given index 1 first.
                        val id = it[0] as String
                        InFlightCategoryResponse(
                            it[1] as List<Long?>?,
                            id,
                            it[2] as List<String?>?,
                            it[3] as String?,
                            )
                    }
                }
                // Fifteen optional fields are read by position. Elements 0, 9 and 10 are lists and
                // the rest are strings, matching the fifteen-element list written for tag 131.
                131.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        InFlightMetadataMediaItemPlatformResponse(
                            it[0] as List<String?>?,
                            it[1] as String?,
                            it[2] as String?,
                            it[3] as String?,
                            it[4] as String?,
                            it[5] as String?,
                            it[6] as String?,
                            it[7] as String?,
                            it[8] as String?,
                            it[9] as List<String?>?,
                            it[10] as List<String?>?,
                            it[11] as String?,
                            it[12] as String?,
                            it[13] as String?,
                            it[14] as String?,
                            )
                    }
                }
                132.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        InFlightSoundTrackSubTitleInfo(
                            it[0] as String?,
                            it[1] as String?,
                            it[2] as Map<String?, Any?>?,
                            it[3] as String?,
                        )
                    }
                }
                // The three lists are required but left untyped, so their items are whatever the
                // decoder produced, tagged objects included.
                133.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        InFlightFavoriteMediaInformation(
                            it[0] as List<Any?>,
                            it[1] as List<Any?>,
                            it[2] as List<Any?>,
                        )
                    }
                }
                // Element 2 must already be an InFlightMediaType. It was written under tag 129 of
                // this variant, so the recursive readValue turned it into the enum before this
                // cast. A raw number with no matching entry decodes to null, and the non-null cast
                // then throws.
                134.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        InFlightFavoritePlatformResponse(
                            it[0] as String,
                            it[1] as String?,
                            it[2] as InFlightMediaType,
                            it[3] as String?,
                            it[4] as String?,
                            it[5] as String?,
                            it[6] as Double?,
                            it[7] as String?,
                            )
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            // Variant 6 uses tags 129 to 140. The first seven carry enums as bare numbers, and the
            // last five carry objects as lists, some of which hold those enums.
            6 -> when (type) {
                // This applies to each enum tag in this variant: the raw number is looked up by
                // equality, and an unmatched number returns null.
                129.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        InFlightIxreZoStatusPlatformResponse.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                130.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        InFlightSeatRemoteMediaQueuePlaybackState.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                131.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        ShuffleIndex.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                132.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        RepeatIndex.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                133.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        SeatLoginStatus.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                134.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        RemoteControlErrorType.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                135.toByte() -> {
                    (readValue(buffer) as Number?)?.let { raw ->
                        InFlightPlaybackState.values().firstOrNull { entry -> entry.raw == raw.toInt() }
                    }
                }
                // The nested status arrives already decoded through tag 129 of this variant. If
                // its raw number had no match, the resulting null fails this non-null cast.
                136.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        PairStatusInfo(
                            it[0] as InFlightIxreZoStatusPlatformResponse,
                            )
                    }
                }
                // Elements 2 and 3 must decode as Double or null; the other six are optional
                // strings.
                137.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        InFlightBookmarkPlatformResponse(
                            it[0] as String?,
                            it[1] as String?,
                            it[2] as Double?,
                            it[3] as Double?,
                            it[4] as String?,
                            it[5] as String?,
                            it[6] as String?,
                            it[7] as String?,
                            )
                    }
                }
                // Element 0 was decoded through tag 134 and must be non-null; element 1 is a
                // required string.
                138.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        RemoteControlError(
                            it[0] as RemoteControlErrorType,
                            it[1] as String,
                            )
                    }
                }
                // Only element 0 is required; elements 1 to 5 may be null.
                139.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        InFlightMediaItem(
                            it[0] as String,
                            it[1] as String?,
                            it[2] as String?,
                            it[3] as String?,
                            it[4] as String?,
                            it[5] as String?,
                            )
                    }
                }
                // Eleven elements are read in the order written for tag 140.
                140.toByte() -> {
                    (readValue(buffer) as? List<Any?>)?.let {
                        // Index 0 was decoded through tag 135 and may be null. Index 5 is widened
                        // from Int like the Long fields of variant 1.
                        InFlightMediaQueuePlayerInfoPlatformResponse(
                            it[0] as InFlightPlaybackState?,
                            it[1] as String?,
                            it[2] as String?,
                            it[3] as Double?,
                            it[4] as Double?,
                            it[5].let { num -> if (num is Int) num.toLong() else num as Long? },
                            it[6] as String?,
                            it[7] as String?,
                            it[8] as String?,
                            it[9] as String?,
                            it[10] as String?,
                            )
                    }
                }
                else -> super.readValueOfType(type, buffer)
            }
            else -> super.readValueOfType(type, buffer)
        }
    }

    /**
     * This is called for every value, including each element of the lists built below, because the
     * standard list encoder passes elements back through writeValue. A matched type writes its tag
     * byte and then one more value. Anything else, and every value for a variant outside 0 to 6,
     * goes to the standard encoder, which rejects types it cannot encode.
     */
    public override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (variant) {
            0 -> when (value) {
                is FlutterFelicaResponse -> {
                    // stream.write keeps only the low eight bits, so 129 becomes the byte 0x81
                    // that readValueOfType compares with 129.toByte().
                    stream.write(129)
                    // The list is not a tagged type, so this recursive call falls through to the
                    // standard encoder, which writes it as a list.
                    writeValue(stream, listOf(value.result))
                }
                else -> super.writeValue(stream, value)
            }
            1 -> when (value) {
                is InitializeSettingRequest -> {
                    stream.write(129)
                    // The field order here defines the positions the tag 129 reader uses, so any
                    // reordering needs the same change there.
                    writeValue(stream, listOf(
                        value.enabled,
                        value.timeout,
                        value.interval,
                        value.environment,
                        value.language,
                    ))
                }
                is AuthorizationRequest -> {
                    // Twelve fields are written; changing their order or count needs the matching
                    // change in the tag 130 reader, which reads by index.
                    stream.write(130)
                    writeValue(stream, listOf(
                        value.clientId,
                        value.redirectUri,
                        value.state,
                        value.issuedAt,
                        value.responseType,
                        value.scope,
                        value.expiresAt,
                        value.requestedAt,
                        value.nonce,
                        value.usePkce,
                        value.forceLogin,
                        value.extraParameters,
                    ))
                }
                is AuthorizationPlatformResponse -> {
                    stream.write(131)
                    writeValue(stream, listOf(
                        value.statusCode,
                        value.code,
                        value.message,
                        value.data,
                        value.accessToken,
                        value.refreshToken,
                        value.idToken,
                    ))
                }
                is LogoutResponse -> {
                    // details goes first here, and the reader accordingly takes it from index 0
                    // before passing it to the constructor last.
                    stream.write(132)
                    writeValue(stream, listOf(
                        value.details,
                        value.status,
                        value.message,
                    ))
                }
                is GetLoginPatternPlatformResponse -> {
                    stream.write(133)
                    writeValue(stream, listOf(
                        value.pattern,
                        value.methods,
                    ))
                }
                else -> super.writeValue(stream, value)
            }
            // Variant 2 writes the same tag numbers as variants 0 and 1 for unrelated types; the
            // variant alone tells them apart.
            2 -> when (value) {
                is InitializeSdkRequest -> {
                    stream.write(129)
                    writeValue(stream, listOf(
                        value.appId,
                        value.apiKey,
                        value.region,
                        value.environment,
                        value.debugEnabled,
                        value.loggingEnabled,
                        value.pushEnabled,
                        value.inAppMessagingEnabled,
                        value.analyticsEnabled,
                        value.locationEnabled,
                        value.userId,
                        value.autoInitialize,
                    ))
                }
                is ShowInAppMessageRequest -> {
                    // Even a single field is wrapped in a list so the reader can unpack it by
                    // index like the others.
                    stream.write(130)
                    writeValue(stream, listOf(value.messageId))
                }
                is ReceiveInAppMessageEvent -> {
                    stream.write(131)
                    writeValue(stream, listOf(
                        value.messageId,
                        value.campaignId,
                        value.tags,
                    ))
                }
                is TapInAppMessageEvent -> {
                    stream.write(132)
                    writeValue(stream, listOf(
                        value.messageId,
                        value.campaignId,
                        value.buttonId,
                        value.url,
                    ))
                }
                is CloseInAppMessageEvent -> {
                    stream.write(133)
                    writeValue(stream, listOf(
                        value.messageId,
                        value.campaignId,
                    ))
                }
                else -> super.writeValue(stream, value)
            }
            // Variants 3 and 4 each encode one type under tag 129.
            3 -> when (value) {
                is SingleValue -> {
                    stream.write(129)
                    // value.value may be any encodable value. If it is itself a SingleValue, it is
                    // written with tag 129 again through this same branch.
                    writeValue(stream, listOf(value.value))
                }
                else -> super.writeValue(stream, value)
            }
            4 -> when (value) {
                is DetectionResult -> {
                    stream.write(129)
                    writeValue(stream, listOf(value.detected))
                }
                else -> super.writeValue(stream, value)
            }
            5 -> when (value) {
                is InFlightMediaType -> {
                    stream.write(129)
                    // The enum travels as its raw number alone. The reader returns the first entry
                    // with an equal raw, not the entry at that position.
                    writeValue(stream, value.raw)
                }
                is InFlightCategoryResponse -> {
                    // id is written first, matching the reader's use of index 0 as the id.
                    stream.write(130)
                    writeValue(stream, listOf(
                        value.id,
                        value.mediaIds,
                        value.categoryIds,
                        value.title,
                    ))
                }
                is InFlightMetadataMediaItemPlatformResponse -> {
                    stream.write(131)
                    writeValue(stream, listOf(
                        value.genres,
                        value.id,
                        value.title,
                        value.subtitle,
                        value.description,
                        value.imageUrl,
                        value.duration,
                        value.rating,
                        value.releaseYear,
                        value.languages,
                        value.subtitleLanguages,
                        value.director,
                        value.cast,
                        value.mediaType,
                        value.parentId,
                    ))
                }
                is InFlightSoundTrackSubTitleInfo -> {
                    stream.write(132)
                    writeValue(stream, listOf(
                        value.soundTrackId,
                        value.subTitleId,
                        value.languages,
                        value.defaultLanguage,
                    ))
                }
                is InFlightFavoriteMediaInformation -> {
                    // The three lists are passed as they are; each item is encoded through this
                    // method, so tagged items keep their tags.
                    stream.write(133)
                    writeValue(stream, listOf(
                        value.movies,
                        value.tvShows,
                        value.audios,
                    ))
                }
                is InFlightFavoritePlatformResponse -> {
                    // mediaType is an enum. The recursive list encoding writes it with tag 129 of
                    // this variant and its raw number, which the tag 134 reader relies on.
                    stream.write(134)
                    writeValue(stream, listOf(
                        value.id,
                        value.title,
                        value.mediaType,
                        value.imageUrl,
                        value.description,
                        value.categoryId,
                        value.duration,
                        value.parentId,
                    ))
                }
                else -> super.writeValue(stream, value)
            }
            // Variant 6 writes seven enums as bare raw numbers and five objects as field lists.
            6 -> when (value) {
                is InFlightIxreZoStatusPlatformResponse -> {
                    stream.write(129)
                    writeValue(stream, value.raw)
                }
                is InFlightSeatRemoteMediaQueuePlaybackState -> {
                    stream.write(130)
                    writeValue(stream, value.raw)
                }
                is ShuffleIndex -> {
                    stream.write(131)
                    writeValue(stream, value.raw)
                }
                is RepeatIndex -> {
                    stream.write(132)
                    writeValue(stream, value.raw)
                }
                is SeatLoginStatus -> {
                    stream.write(133)
                    writeValue(stream, value.raw)
                }
                is RemoteControlErrorType -> {
                    stream.write(134)
                    writeValue(stream, value.raw)
                }
                is InFlightPlaybackState -> {
                    stream.write(135)
                    writeValue(stream, value.raw)
                }
                is PairStatusInfo -> {
                    stream.write(136)
                    // status is an enum. The list encoder passes it back here, where it is written
                    // under tag 129, so the reader can cast element 0 straight to the enum.
                    writeValue(stream, listOf(
                        value.status,
                    ))
                }
                is InFlightBookmarkPlatformResponse -> {
                    stream.write(137)
                    writeValue(stream, listOf(
                        value.id,
                        value.mediaId,
                        value.position,
                        value.duration,
                        value.title,
                        value.imageUrl,
                        value.mediaType,
                        value.updatedAt,
                    ))
                }
                is RemoteControlError -> {
                    // type goes out under tag 134 inside the list, which lets the tag 138 reader
                    // cast element 0 directly to RemoteControlErrorType.
                    stream.write(138)
                    writeValue(stream, listOf(
                        value.type,
                        value.message,
                    ))
                }
                is InFlightMediaItem -> {
                    // Only id is required by the reader, so the five later fields may be null
                    // here.
                    stream.write(139)
                    writeValue(stream, listOf(
                        value.id,
                        value.title,
                        value.subtitle,
                        value.imageUrl,
                        value.mediaType,
                        value.parentId,
                    ))
                }
                is InFlightMediaQueuePlayerInfoPlatformResponse -> {
                    stream.write(140)
                    // playbackState is written through tag 135 and may be null. queueIndex is
                    // written as a plain number, and the reader widens it to Long if it comes back
                    // as Int.
                    writeValue(stream, listOf(
                        value.playbackState,
                        value.mediaId,
                        value.title,
                        value.position,
                        value.duration,
                        value.queueIndex,
                        value.subtitle,
                        value.imageUrl,
                        value.soundTrackId,
                        value.subTitleId,
                        value.mediaType,
                    ))
                }
                else -> super.writeValue(stream, value)
            }
            else -> super.writeValue(stream, value)
        }
    }
}
