/*
 * Answers Pigeon messages on the in-flight metadata, seat favorites and recommendation channels.
 * Each message's list arguments are decoded, and its reply goes one of two ways. Types 14, 20 and
 * 21 reply at once with a success envelope or a wrapped error. The other types wrap the reply in
 * InFlightReplyCallback and then in a numbered InFlightResultHandler, which a flutter_ifc listener
 * or a direct Failure calls later. All state lives in shared singletons: MediaMetadataMapper,
 * IxreZoManager and RecommendationHolder.
 */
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

    /**
     * The branch is chosen only by the handlerType fixed at construction, never by the message. A
     * cast or a !! on a malformed message throws out of onMessage before any reply is sent.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (handlerType) {
            // Type 14 runs IxreZoManager's processRemoveItem with an empty JSON array when one is
            // set. Success is reported whether or not a handler exists; anything the handler
            // throws becomes wrapInFlightError's reply.
            14 -> {
                reply.reply(
                    try {
                        val emptyArray = JSONArray("[]")
                        val ixreZoManager: IxreZoManager = IxreZoManager.getInstance()
                        ixreZoManager.processRemoveItem?.let { handler ->
                            handler.invoke(emptyArray)

                        }

                        // A void Pigeon method succeeds with a one-element list holding null.
                        listOf(null)
                    } catch (e: Throwable) {
                        wrapInFlightError(e)
                    }
                )
            }

            15 -> {
                // Expects [travelDateTime, lang]; both are required, and a null one throws a
                // NullPointerException here.
                val args = message as List<String?>
                val travelDateTime = args[0]!!
                val lang = args[1]!!
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val mediaMetadataMapper: MediaMetadataMapper = MediaMetadataMapper.getInstance()
                // Every result of this call, success or Failure, goes through resultHandler to the
                // same Flutter reply.
                val resultHandler = InFlightResultHandler(pigeonReplyHandler, 19)
                // fetchMetadata takes an error callback that wraps resultHandler in a second
                // InFlightResultHandler. When it returns null, this branch sends nothing itself,
                // so any reply has to come through that callback.
                val metadata = mediaMetadataMapper.fetchMetadata(
                    travelDateTime,
                    lang,
                    { error -> InFlightResultHandler(resultHandler, 28)(error) }
                )
                if (metadata != null) {
                    // The listener holds the mapper and resultHandler, so category results are
                    // mapped and answered from the SDK's asynchronous callback.
                    val categoryListListener = CategoryListListener(mediaMetadataMapper, resultHandler)
                    try {
                        // An exception thrown while building or starting the request is reported
                        // through resultHandler as ERROR_UNKNOWN, so Flutter still receives a reply.
                        metadata.getCategories("all", categoryListListener)
                            .executeAsync()
                    } catch (exception: Exception) {
                        exception.toString()
                        resultHandler.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                    }
                }
            }

            16 -> {
                val args = message as List<Any?>
                // Expects [aggregateMediaUri, travelDateTime, lang, mediaType]. Unlike type 15,
                // travelDateTime may be null and is passed on as it is.
                val aggregateMediaUri = args[0] as String
                val travelDateTime = args[1] as String?
                val lang = args[2] as String
                val type = args[3] as InFlightMediaType
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val mediaMetadataMapper: MediaMetadataMapper = MediaMetadataMapper.getInstance()
                val resultHandler = InFlightResultHandler(pigeonReplyHandler, 10)
                val metadata = mediaMetadataMapper.fetchMetadata(
                    travelDateTime,
                    lang,
                    { error -> InFlightResultHandler(resultHandler, 29)(error) }
                )
                if (metadata != null) {
                    // The requested media type travels with the listener, which needs it to map
                    // the child items it receives.
                    val mediaItemListListener = MediaItemListListener(resultHandler, mediaMetadataMapper, type)
                    try {
                        metadata.getChildMediaByAggregateMediaUri(
                            aggregateMediaUri,
                            null,
                            mediaItemListListener
                        ).executeAsync()
                    } catch (exception: Exception) {
                        exception.toString()
                        // As in type 15, a failure while building or starting the request is
                        // reported as ERROR_UNKNOWN rather than as the exception.
                        resultHandler.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                    }
                }
            }

            17 -> {
                // The single argument is the favorites list. The cast is unchecked, so a wrong
                // element type only shows up when toFavoritesJson reads it.
                val favorites = (message as List<*>)[0] as List<InFlightFavoritePlatformResponse>
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val ixreZoManager: IxreZoManager = IxreZoManager.getInstance()
                val resultHandler = InFlightResultHandler(pigeonReplyHandler, 26)
                val favoritesTransfer: FavoritesTransferV1? = ixreZoManager.favoritesTransfer
                // If IxreZoManager holds no FavoritesTransferV1, the call fails at once with
                // SEAT_PAIRING_ERROR_UNKNOWN and never reaches the seat.
                if (favoritesTransfer == null) {
                    resultHandler.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    // The favorites are turned into the JSON array the seat transfer call takes.
                    val favoritesJson: JSONArray? = IxreZoManager.toFavoritesJson(favorites)
                    val favoritesTransferResponseListener = FavoritesTransferResponseListener(resultHandler)
                    try {
                        favoritesTransfer.requestAddItemsToSeat(
                            favoritesJson, null, favoritesTransferResponseListener
                        )
                    } catch (exception: Exception) {
                        exception.toString()
                        // Unlike the metadata branches, the caught exception itself goes into the
                        // Failure, so its type and message reach the result handler.
                        resultHandler.invoke(Failure(exception))
                    }
                }
            }

            18 -> {
                // Type 18 follows type 17 step for step, but it removes the items from the seat
                // and answers through FavoritesTransferCallbackAdapter.
                val favorites = (message as List<*>)[0] as List<InFlightFavoritePlatformResponse>
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val ixreZoManager = IxreZoManager.getInstance()
                val resultHandler = InFlightResultHandler(pigeonReplyHandler, 3)
                val favoritesTransfer: FavoritesTransferV1? = ixreZoManager.favoritesTransfer
                if (favoritesTransfer == null) {
                    resultHandler.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesJson = IxreZoManager.toFavoritesJson(favorites)
                    val favoritesRemoveListener = FavoritesTransferCallbackAdapter(resultHandler)
                    try {
                        favoritesTransfer.requestRemoveItemsFromSeat(favoritesJson, null, favoritesRemoveListener)
                    } catch (exception: Exception) {
                        exception.toString()
                        resultHandler.invoke(Failure(exception))
                    }
                }
            }

            19 -> {
                // Type 19 also follows type 17, but it loads the items onto the seat. Its listener
                // is a lambda that forwards each result to resultHandler unchanged.
                val favorites = (message as List<*>)[0] as List<InFlightFavoritePlatformResponse>
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val ixreZoManager = IxreZoManager.getInstance()
                val resultHandler = InFlightResultHandler(pigeonReplyHandler, 12)
                val favoritesTransfer: FavoritesTransferV1? = ixreZoManager.favoritesTransfer
                if (favoritesTransfer == null) {
                    resultHandler.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesJson = IxreZoManager.toFavoritesJson(favorites)
                    val favoritesTransferResultListener = FavoritesTransferResultListener { resultHandler(it) }
                    try {
                        favoritesTransfer.requestLoadItemsToSeat(favoritesJson, null, favoritesTransferResultListener)
                    } catch (exception: Exception) {
                        exception.toString()
                        resultHandler.invoke(Failure(exception))
                    }
                }
            }

            20 -> {
                reply.reply(
                    try {
                        // Type 20 runs IxreZoManager's processFetchAll, if set, with no arguments
                        // and succeeds either way.
                        val handler = IxreZoManager.getInstance().processFetchAll
                        if (handler != null) {
                            handler.invoke()
                        }
                        listOf(null)
                    } catch (e: Throwable) {
                        wrapInFlightError(e)
                    }
                )
            }

            21 -> {
                reply.reply(
                    try {
                        val emptyArray = JSONArray("[]")
                        val ixreZoManager = IxreZoManager.getInstance()
                        // Type 21 mirrors type 14 with processAddItem: an empty JSON array, and
                        // success whether or not a handler is set.
                        ixreZoManager.processAddItem?.let { handler ->  handler.invoke(emptyArray) }
                        listOf(null)
                    } catch (e: Throwable) {
                        wrapInFlightError(e)
                    }
                )
            }

            else -> {
                // Every handlerType not matched above (29 for the recommendations channel) ends up
                // here, so a misconfigured instance is treated as a recommendation request.
                val args = message as List<Any?>
                // Expects [mediaType, lang]; only mediaType shapes the request built below.
                val mediaType = args[0] as InFlightMediaType
                val lang = args[1] as String
                val pigeonReplyHandler = InFlightReplyCallback(reply)
                val ixreZoManager = IxreZoManager.getInstance()
                val ixreZo = ixreZoManager.ixreZo
                // The seat number is read only when IxreZoManager holds an ixreZo with pairing
                // status. Otherwise it stays null, and the request carries no paired seat.
                var seatNumber: String? = null
                if (ixreZo != null) {
                    seatNumber = ixreZo.pairingStatusInfo?.getmSeatNumber()
                }
                val recommendationManager = RecommendationHolder.getInstance()
                val resultHandler = InFlightResultHandler(pigeonReplyHandler, 11)
                val recommendation: Recommendation? = recommendationManager.recommendation
                // If RecommendationHolder has no Recommendation, the call fails at once with
                // ERROR_UNKNOWN.
                if (recommendation == null) {
                    resultHandler.invoke(Failure(Recommendation.Error.ERROR_UNKNOWN))
                } else {
                    val recommendationListener = MediaRecommendationListener(resultHandler)
                    try {
                        val mediaRecommendationRequestAttribute =
                            MediaRecommendationRequestAttribute()
                        // Asks for at most 10 recommended items per response.
                        mediaRecommendationRequestAttribute.setRecommendedMediaResponseLimit(10)
                        seatNumber?.let { mediaRecommendationRequestAttribute.setPairedSeatNumber(it) }
                        // Maps the Pigeon media type to the service's content type, for example
                        // VIDEO becomes "tvseries". Any other type throws inside the try and is
                        // answered as ERROR_UNKNOWN.
                        val contentType: String = when (mediaType) {
                            InFlightMediaType.AUDIO -> "album"
                            InFlightMediaType.VIDEO -> "tvseries"
                            InFlightMediaType.MOVIE -> "movie"
                            else -> throw IllegalArgumentException("Unknown MediaType: $mediaType")
                        }
                        // Results arrive through MediaRecommendationListener, which passes them to
                        // resultHandler and so to the Flutter reply.
                        recommendation.getRecommendations(
                            contentType,
                            mediaRecommendationRequestAttribute,
                            recommendationListener
                        )
                    } catch (exception: Exception) {
                        exception.toString()
                        // Both the unknown-type case and a failing request call end here, so
                        // Flutter always sees ERROR_UNKNOWN and never the exception's message.
                        resultHandler.invoke(Failure(Recommendation.Error.ERROR_UNKNOWN))
                    }
                }
            }
        }
    }
}
