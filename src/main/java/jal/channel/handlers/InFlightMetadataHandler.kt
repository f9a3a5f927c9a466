package jal.channel.handlers

import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.recommendation.v1.Recommendation
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import app.inflight.manager.InFlightResultHandler
import com.accenture.flutter_ifc.CategoryListListener
import com.accenture.flutter_ifc.Failure
import com.accenture.flutter_ifc.FavoritesTransferCallbackAdapter
import com.accenture.flutter_ifc.FavoritesTransferResponseListener
import com.accenture.flutter_ifc.FavoritesTransferResultListener
import com.accenture.flutter_ifc.FlutterIfcHost
import com.accenture.flutter_ifc.IxreZoManager
import com.accenture.flutter_ifc.MediaItemListListener
import com.accenture.flutter_ifc.MediaMetadataMapper
import com.accenture.flutter_ifc.MediaRecommendationListener
import com.accenture.flutter_ifc.RecommendationHolder
import io.flutter.plugin.common.BasicMessageChannel
import org.json.JSONArray
import unnamed.InFlightFavoritePlatformResponse
import unnamed.InFlightMediaType
import unnamed.InFlightReplyCallback
import unnamed.wrapInFlightError

/**
 * The flutter_ifc MetadataHostApi and RecommendationHostApi channels: handler types 14 to 21 and 29
 * of the R8-merged [JalMethodHandler], moved out (its other types belong to the jal_auth plugin and
 * stay there). handlerType, fixed per channel, decides which call an instance answers.
 */
class InFlightMetadataHandler(host: FlutterIfcHost, private val handlerType: Int) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (handlerType) {
            14 -> {
                reply.reply(
                    try {
                        // The registered favoritesLoaded callback always receives an empty array
                        // here. If none is registered, nothing is invoked but success is still
                        // replied.
                        val jSONArray = JSONArray("[]")
                        val ixreZoManager: IxreZoManager = IxreZoManager.getInstance()
                        ixreZoManager.processRemoveItem?.let { function1 ->
                            function1.invoke(jSONArray)

                        }

                        listOf(null)
                    } catch (th10: Throwable) {
                        wrapInFlightError(th10)
                    }
                )
            }

            15 -> {
                // Both elements must be non-null. The !! checks throw outside any try, so no reply
                // is sent for a null argument.
                val list = message as List<String?>
                val str5 = list[0]!!
                val str6 = list[1]!!
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val mediaMetadataMapper: MediaMetadataMapper = MediaMetadataMapper.getInstance()
                val function12 = InFlightResultHandler(pigeonReplyHandler, 19)
                // If getMetadata returns null, nothing further happens in this branch. Any reply
                // then has to come through the callback handed to getMetadata.
                val catalogAgent = mediaMetadataMapper.fetchMetadata(
                    str5,
                    str6,
                    { error -> InFlightResultHandler(function12, 28)(error) }
                )
                if (catalogAgent != null) {
                    val categoryListListener = CategoryListListener(mediaMetadataMapper, function12)
                    try {
                        // An exception thrown while building or starting the request is reported
                        // through function12 as ERROR_UNKNOWN, so Flutter still receives a reply.
                        catalogAgent.getCategories("all", categoryListListener)
                            .executeAsync()
                    } catch (exception: Exception) {
                        exception.toString()
                        function12.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                    }
                }
            }

            16 -> {
                val list2 = message as List<Any?>
                val str7 = list2[0] as String
                // Only the second argument may be null; it is passed to getMetadata as is. The
                // first and third must be non-null Strings.
                val str8 = list2[1] as String?
                val str9 = list2[2] as String
                val type = list2[3] as InFlightMediaType
                val pigeonReplyHandler2 = InFlightReplyCallback(reply)
                val mediaMetadataMapper2: MediaMetadataMapper = MediaMetadataMapper.getInstance()
                val function11 = InFlightResultHandler(pigeonReplyHandler2, 10)
                val catalogAgent2 = mediaMetadataMapper2.fetchMetadata(
                    str8,
                    str9,
                    { error -> InFlightResultHandler(function11, 29)(error) }
                )
                if (catalogAgent2 != null) {
                    val mediaItemListListener = MediaItemListListener(function11, mediaMetadataMapper2, type)
                    try {
                        catalogAgent2.getChildMediaByAggregateMediaUri(
                            str7,
                            null,
                            mediaItemListListener
                        ).executeAsync()
                    } catch (exception2: Exception) {
                        exception2.toString()
                        // The original exception is not forwarded; every synchronous failure
                        // becomes ERROR_UNKNOWN.
                        function11.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                    }
                }
            }

            17 -> {
                val list3 = (message as List<*>)[0] as List<InFlightFavoritePlatformResponse>
                val pigeonReplyHandler3 = InFlightReplyCallback(reply)
                val ixreZoManager2: IxreZoManager = IxreZoManager.getInstance()
                val function13 = InFlightResultHandler(pigeonReplyHandler3, 26)
                val favoritesTransfer: FavoritesTransferV1? = ixreZoManager2.favoritesTransfer
                // Without a favorites-transfer service, the call fails at once with
                // SEAT_PAIRING_ERROR_UNKNOWN and no request is made.
                if (favoritesTransfer == null) {
                    function13.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesToJson: JSONArray? = IxreZoManager.toFavoritesJson(list3)
                    val favoritesTransferResponseListener = FavoritesTransferResponseListener(function13)
                    try {
                        favoritesTransfer.requestAddItemsToSeat(
                            favoritesToJson, null, favoritesTransferResponseListener
                        )
                    } catch (exception3: Exception) {
                        exception3.toString()
                        // Unlike the metadata and recommendation branches, the caught exception
                        // itself is forwarded in the Failure.
                        function13.invoke(Failure(exception3))
                    }
                }
            }

            18 -> {
                val list4 = (message as List<*>)[0] as List<InFlightFavoritePlatformResponse>
                val pigeonReplyHandler4 = InFlightReplyCallback(reply)
                val ixreZoManager3 = IxreZoManager.getInstance()
                val function14 = InFlightResultHandler(pigeonReplyHandler4, 3)
                val favoritesTransfer2: FavoritesTransferV1? = ixreZoManager3.favoritesTransfer
                if (favoritesTransfer2 == null) {
                    function14.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesToJson2 = IxreZoManager.toFavoritesJson(list4)
                    val favoritesRemoveListener = FavoritesTransferCallbackAdapter(function14)
                    try {
                        favoritesTransfer2.requestRemoveItemsFromSeat(favoritesToJson2, null, favoritesRemoveListener)
                    } catch (exception4: Exception) {
                        exception4.toString()
                        function14.invoke(Failure(exception4))
                    }
                }
            }

            19 -> {
                val list5 = (message as List<*>)[0] as List<InFlightFavoritePlatformResponse>
                val pigeonReplyHandler5 = InFlightReplyCallback(reply)
                val ixreZoManager4 = IxreZoManager.getInstance()
                val function15 = InFlightResultHandler(pigeonReplyHandler5, 12)
                val favoritesTransfer3: FavoritesTransferV1? = ixreZoManager4.favoritesTransfer
                if (favoritesTransfer3 == null) {
                    function15.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesToJson3 = IxreZoManager.toFavoritesJson(list5)
                    val favoritesTransferResultListener = FavoritesTransferResultListener { function15(it) }
                    try {
                        favoritesTransfer3.requestLoadItemsToSeat(favoritesToJson3, null, favoritesTransferResultListener)
                    } catch (exception5: Exception) {
                        exception5.toString()
                        function15.invoke(Failure(exception5))
                    }
                }
            }

            20 -> {
                reply.reply(
                    try {
                        // The seat-closed handler is optional. Success is replied whether or not
                        // one is set.
                        val function0 = IxreZoManager.getInstance().processFetchAll
                        if (function0 != null) {
                            function0.invoke()
                        }
                        listOf(null)
                    } catch (th11: Throwable) {
                        wrapInFlightError(th11)
                    }
                )
            }

            21 -> {
                reply.reply(
                    try {
                        val jSONArray2 = JSONArray("[]")
                        val ixreZoManager5 = IxreZoManager.getInstance()
                        // As with type 14, the handler gets an empty array, and success is replied
                        // even when no handler is set.
                        ixreZoManager5.processAddItem?.let { function1 ->  function1.invoke(jSONArray2) }
                        listOf(null)
                    } catch (th12: Throwable) {
                        wrapInFlightError(th12)
                    }
                )
            }

            else -> {
                // Every handlerType not matched above (29 for the recommendations channel) ends up
                // here, so a misconfigured instance is treated as a recommendation request.
                val list6 = message as List<Any?>
                val mediaType = list6[0] as InFlightMediaType
                val str10 = list6[1] as String
                val pigeonReplyHandler6 = InFlightReplyCallback(reply)
                val ixreZoManager6 = IxreZoManager.getInstance()
                val ixreZo2 = ixreZoManager6.ixreZo
                var seatNumber: String? = null
                if (ixreZo2 != null) {
                    // The seat number is optional. Without pairing or status info, the request is
                    // sent without a paired seat number.
                    seatNumber = ixreZo2.pairingStatusInfo?.getmSeatNumber()
                }
                val recommendationManager = RecommendationHolder.getInstance()
                val function16 = InFlightResultHandler(pigeonReplyHandler6, 11)
                val recommendation: Recommendation? = recommendationManager.recommendation
                if (recommendation == null) {
                    function16.invoke(Failure(Recommendation.Error.ERROR_UNKNOWN))
                } else {
                    val recommendationListener = MediaRecommendationListener(function16)
                    try {
                        val mediaRecommendationRequestAttribute =
                            MediaRecommendationRequestAttribute()
                        // At most 10 recommended items are requested.
                        mediaRecommendationRequestAttribute.setRecommendedMediaResponseLimit(10)
                        seatNumber?.let { mediaRecommendationRequestAttribute.setPairedSeatNumber(it) }
                        // Only these three media types are supported. Any other throws, and the
                        // catch below reports it as ERROR_UNKNOWN rather than letting it escape.
                        val str11: String = when (mediaType) {
                            InFlightMediaType.AUDIO -> "album"
                            InFlightMediaType.VIDEO -> "tvseries"
                            InFlightMediaType.MOVIE -> "movie"
                            else -> throw IllegalArgumentException("Unknown MediaType: $mediaType")
                        }
                        recommendation.getRecommendations(
                            str11,
                            mediaRecommendationRequestAttribute,
                            recommendationListener
                        )
                    } catch (exception6: Exception) {
                        exception6.toString()
                        function16.invoke(Failure(Recommendation.Error.ERROR_UNKNOWN))
                    }
                }
            }
        }
    }
}
