/*
 * Routes calls from the Flutter side of the app to native services, and each instance's integer
 * handlerType decides the single job it does. When asked for an executor, create returns a
 * scheduled executor or the UI executor. When a channel message arrives, onMessage casts the
 * argument list, calls the matching auth controller, metadata, favorites-transfer or
 * recommendation service, and answers through the ReplyChannel. Synchronous branches reply at once
 * with a one-element list or a wrapped error, while asynchronous branches pass the reply channel
 * into listener and callback chains that answer later. onMethodCall is separate and acts only on
 * setCookies, writing into the WebView cookie store.
 */
package jal.channel.handlers

import callbacks.CompletionWrapper
import components.CallContext
import components.CallHandler
import channels.MessageChannelHandler
import channels.MessageReply
import channels.MethodCall
import channels.MethodCallHandler
import channels.MethodResult
import results.ResultHandler
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.recommendation.v1.Recommendation
import aero.panasonic.inflight.services.recommendation.v1.requestattributes.MediaRecommendationRequestAttribute
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import app.parcel.util.BaseOperation
import com.accenture.flutter_ifc.FavoritesRemoveListener
import com.accenture.flutter_ifc.FavoritesTransferResponseListener
import com.accenture.flutter_ifc.FavoritesTransferResultListener
import com.accenture.flutter_ifc.Failure
import com.accenture.flutter_ifc.MediaItemListListener
import com.accenture.flutter_ifc.MediaMetadataMapper
import com.accenture.flutter_ifc.MediaRecommendationListener
import com.accenture.flutter_ifc.RecommendationManager
import com.accenture.flutter_ifc.IxreZoManager
import com.accenture.flutter_ifc.CategoryListListener
import com.accenture.flutter_jal_auth.JalAuthActivity
import com.accenture.flutter_jal_auth.JalAuthController
import com.accenture.flutter_jal_auth.JalAuthPlugin
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import app.inflight.manager.ResultHandler as ResultCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import messaging.ReplyChannel
import jal.login.session.JalLoginSessionManager
import jp.co.norvolin.jalloginapp.enums.JALoginPattern
import org.json.JSONArray
import unnamed.InFlightMediaType
import unnamed.InitializeSettingRequest
import unnamed.RequestAuthorizationRequest
import unnamed.FlutterIfcHost as PigeonReplyHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import collections.CollectionsUtil
import streams.StreamHandler
import streams.StreamSink

/**
 * One class implements five handler interfaces, and which interface method does useful work
 * depends on how the instance was built; handlerType is the only state, fixed at construction.
 */
class JalMethodHandler : MethodCallHandler, StreamHandler, MessageChannelHandler, CallHandler, ResultHandler {
    /**
     * Like the other constructor, this one keeps only handlerType, so both give an object with the
     * same behaviour for the same number.
     */
    constructor(flutterPlugin: FlutterPlugin, handlerType: Int) {
        this.handlerType = handlerType
    }

    constructor(handlerType: Int) {
        this.handlerType = handlerType
    }

    /**
     * Stream listen and error events are accepted and dropped; this class keeps no sink.
     */
    override fun onListen(sink: StreamSink) {}

    override fun onError(e: Exception) {}

    /**
     * Picks an executor by handlerType: 10, 11 and 12 read the registrar fields a, c and b and
     * cast the result to ScheduledExecutorService, and any other value gets UiExecutor.INSTANCE. A
     * failed cast throws out of create.
     */
    override fun create(context: CallContext): Any {
        return when (handlerType) {
            10 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService

            11 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService

            12 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService

            else -> UiExecutor.INSTANCE
        }
    }

    /**
     * Each branch reads its arguments from message as a positional List, so the caller must send
     * the exact element order and types cast below; a wrong type throws out of onMessage before
     * any reply. Replies are a one-element list on success, or the result of wrapAuthError or
     * wrapIfcError on failure.
     */
    override fun onMessage(message: Any?, messageReply: MessageReply) {

        // handlerType selects which channel message this instance serves
        when (handlerType) {
            // Stores the settings on the shared controller singleton; any throw, including one
            // from getInstance, becomes a wrapAuthError reply instead of escaping.
            2 -> {
                val initializeSettingRequest =
                    (message as List<*>)[0] as InitializeSettingRequest
                (messageReply as ReplyChannel).reply(
                    try {
                        val controller: JalAuthController = JalAuthController.Companion.getInstance()
                        controller.config = initializeSettingRequest
                        CollectionsUtil.singletonList(null)
                    } catch (th: Throwable) {
                        BaseOperation.wrapAuthError(th)
                    }
                )
            }

            // The argument is a map keyed by String whose values are String-to-String maps, handed
            // unchanged to the session manager.
            3 -> {
                val setLoginActionRequest =
                    (message as List<*>)[0] as Map<String, Map<String, String>>
                (messageReply as ReplyChannel).reply(
                    try {
                        val instance: JalAuthController = JalAuthController.Companion.getInstance()
                        val mainActivity = JalAuthPlugin.mainActivity
                        // Errors from starting the SDK or applying settings pass through
                        // toFlutterError first and then through the outer wrapAuthError; errors
                        // from getInstance or mainActivity only get the outer wrapping.
                        try {
                            // The SDK is started lazily by the first call that needs it, and later
                            // calls reuse instance.sdk. If sdk is still null afterwards, the
                            // settings are skipped and the reply is still a success.
                            if (instance.sdk == null) {
                                instance.startSdk(mainActivity, false)
                            }
                            val jalLoginSessionManager: JalLoginSessionManager? =
                                instance.sdk
                            if (jalLoginSessionManager != null) {
                                jalLoginSessionManager.setActionSettings(
                                    setLoginActionRequest
                                )
                            }
                        } catch (th2: Throwable) {
                            throw JalAuthController.toFlutterError(th2)
                        }
                        // A success reply carries a single null element.
                        CollectionsUtil.singletonList(null)
                    } catch (th3: Throwable) {
                        BaseOperation.wrapAuthError(th3)
                    }
                )
            }

            // No reply is sent here: the reply channel is wrapped in a PigeonReplyHandler inside
            // the completion callback, so the answer comes only when completionCallback is later
            // invoked. The callback is stored before the activity starts so it is in place when
            // the activity finishes.
            4 -> {
                val authorizationRequest =
                    (message as List<*>)[0] as RequestAuthorizationRequest
                // The controller holds one completionCallback, so starting this flow while another
                // of cases 4 to 6 is pending replaces the earlier callback and its reply channel.
                // This branch adds an inner CompletionWrapper holding a fresh AtomicBoolean(false)
                // between the outer wrapper and the reply handler.
                JalAuthController.Companion.getInstance().completionCallback = CompletionWrapper(
                    6, authorizationRequest, CompletionWrapper(
                        7, AtomicBoolean(false), PigeonReplyHandler(
                            messageReply as ReplyChannel,
                            1
                        )
                    )
                )
                val mainActivity2 = JalAuthPlugin.mainActivity
                val applicationContext: Context = mainActivity2.applicationContext
                val intent = Intent(applicationContext, JalAuthActivity::class.java)
                val mainActivity3 = JalAuthPlugin.mainActivity
                // Request code 0 tells this launch apart from codes 1 and 2 used by the other auth
                // launches; the intent is built from the application context but started from the
                // plugin's mainActivity.
                mainActivity3.startActivityForResult(intent, 0)
            }

            // Same launch pattern as the previous branch, but with one CompletionWrapper level,
            // reply tag 2 and request code 1.
            5 -> {
                val authorizationRequest2 = (message as List<*>)[0] as RequestAuthorizationRequest
                JalAuthController.Companion.getInstance().completionCallback = CompletionWrapper(
                    5, authorizationRequest2, PigeonReplyHandler(
                        messageReply as ReplyChannel,
                        2
                    )
                )
                val mainActivity4 = JalAuthPlugin.mainActivity
                val applicationContext2: Context = mainActivity4.applicationContext
                val intent2 = Intent(applicationContext2, JalAuthActivity::class.java)
                val mainActivity5 = JalAuthPlugin.mainActivity
                mainActivity5.startActivityForResult(intent2, 1)
            }

            6 -> {
                // The channel may deliver the number as Int or Long, so an Int is widened to Long;
                // null passes through as a null Long?, and any other type throws.
                val number = (message as List<*>)[0].let { if (it is Int) it.toLong() else it as Long? }
                JalAuthController.Companion.getInstance().completionCallback = CompletionWrapper(
                    4, number, PigeonReplyHandler(
                        messageReply as ReplyChannel,
                        3
                    )
                )
                val mainActivity6 = JalAuthPlugin.mainActivity
                val applicationContext3: Context = mainActivity6.applicationContext
                val intent3 = Intent(applicationContext3, JalAuthActivity::class.java)
                val mainActivity7 = JalAuthPlugin.mainActivity
                // Request code 2 marks this third launch flow.
                mainActivity7.startActivityForResult(intent3, 2)
            }

            7 -> {
                // Unlike the previous branch, null is not accepted: a null first element fails the
                // cast to Long before the reply try begins, so no reply is sent.
                val number2 = (message as List<*>)[0].let { if (it is Int) it.toLong() else it as Long }
                (messageReply as ReplyChannel).reply(
                    try {
                        val instance2: JalAuthController = JalAuthController.Companion.getInstance()
                        val mainActivity8 = JalAuthPlugin.mainActivity
                        try {
                            if (instance2.sdk == null) {
                                instance2.startSdk(mainActivity8, false)
                            }
                            val jALoginPattern: JALoginPattern =
                                jp.co.norvolin.jalloginapp.enums.JALoginPattern.values()[number2.toInt() - 1]
                            val jalLoginSessionManager2: JalLoginSessionManager? =
                                instance2.sdk
                            if (jalLoginSessionManager2 != null) {
                                jalLoginSessionManager2.setLoginPattern(jALoginPattern)
                            }
                        } catch (th4: Throwable) {
                            throw JalAuthController.toFlutterError(th4)
                        }
                        CollectionsUtil.singletonList(null)
                    } catch (th5: Throwable) {
                        BaseOperation.wrapAuthError(th5)
                    }
                )
            }

            // Encrypts a String with the session manager; a null result and a missing SDK both
            // give an empty string, so this branch never replies with null.
            8 -> {
                val str = (message as List<*>)[0] as String
                (messageReply as ReplyChannel).reply(
                    try {
                        val instance3: JalAuthController = JalAuthController.Companion.getInstance()
                        val mainActivity9 = JalAuthPlugin.mainActivity
                        val str2: String? = try {
                            if (instance3.sdk == null) {
                                instance3.startSdk(mainActivity9, false)
                            }
                            val jalLoginSessionManager3: JalLoginSessionManager? =
                                instance3.sdk
                            if (jalLoginSessionManager3 != null) {
                                jalLoginSessionManager3.encryptMessage(str) ?: ""
                            } else {
                                ""
                            }
                        } catch (th6: Throwable) {
                            throw JalAuthController.toFlutterError(th6)
                        }
                        CollectionsUtil.singletonList(str2)
                    } catch (th7: Throwable) {
                        BaseOperation.wrapAuthError(th7)
                    }
                )
            }

            9 -> {
                val str3 = (message as List<*>)[0] as String
                (messageReply as ReplyChannel).reply(
                    try {
                        val instance4: JalAuthController = JalAuthController.Companion.getInstance()
                        val mainActivity10 = JalAuthPlugin.mainActivity
                        val str4: String? = try {
                            if (instance4.sdk == null) {
                                instance4.startSdk(mainActivity10, false)
                            }
                            val jalLoginSessionManager4: JalLoginSessionManager? =
                                instance4.sdk
                            // Unlike encryption, a null from decryptMessage is passed through, so
                            // the reply may be a list holding null; a missing SDK gives an empty
                            // string.
                            if (jalLoginSessionManager4 != null) jalLoginSessionManager4.decryptMessage(str3) else ""
                        } catch (th8: Throwable) {
                            throw JalAuthController.toFlutterError(th8)
                        }
                        CollectionsUtil.singletonList(str4)
                    } catch (th9: Throwable) {
                        BaseOperation.wrapAuthError(th9)
                    }
                )
            }

            // Calls the favoritesLoaded listener, if one is set, with an empty JSON array, and
            // replies with a single null either way; errors go through wrapIfcError, unlike the
            // auth branches.
            14 -> {
                (messageReply as ReplyChannel).reply(
                    try {
                        val jSONArray = JSONArray("[]")
                        val ixreZoManager: IxreZoManager = IxreZoManager.instanceHolder.getInstance()
                        ixreZoManager.favoritesLoaded?.let { function1 ->
                            function1.invoke(jSONArray)

                        }

                        CollectionsUtil.singletonList(null)
                    } catch (th10: Throwable) {
                        BaseOperation.wrapIfcError(th10)
                    }
                )
            }

            // Both list entries are force-unwrapped, so a null in either one throws out of
            // onMessage with no reply.
            15 -> {
                val list = message as List<String?>
                val str5 = list[0]!!
                val str6 = list[1]!!
                val pigeonReplyHandler = PigeonReplyHandler(
                    messageReply as ReplyChannel,
                    7
                )
                val mediaMetadataMapper: MediaMetadataMapper = MediaMetadataMapper.instanceHolder.getInstance()
                // function12 is this branch's single result path: it wraps the reply handler with
                // tag 19, and getMetadata gets a further ResultCallback layer with tag 28 around
                // it. When getMetadata returns null nothing more happens here, so any reply then
                // depends on that wrapped callback.
                val function12: ResultCallback = ResultCallback(pigeonReplyHandler, 19)
                val catalogAgent = mediaMetadataMapper.getMetadata(
                    str5,
                    str6,
                    ResultCallback(function12, 28)
                )
                if (catalogAgent != null) {
                    val categoryListListener = CategoryListListener(mediaMetadataMapper, function12)
                    try {
                        // Asks for every category ("all") asynchronously, and CategoryListListener
                        // later delivers through function12. A synchronous throw while building or
                        // starting the request is reported as Failure(ERROR_UNKNOWN) rather than
                        // as the exception itself, unlike the favorites branches.
                        catalogAgent.getCategories("all", categoryListListener)
                            .executeAsync()
                    } catch (exception: Exception) {
                        exception.toString()
                        function12.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                    }
                }
            }

            // The second and third entries go to getMetadata, the first to
            // getChildMediaByAggregateMediaUri and the fourth, a media type, to the listener; only
            // the second may be null.
            16 -> {
                val list2 = message as List<Any?>
                val str7 = list2[0] as String
                val str8 = list2[1] as String?
                val str9 = list2[2] as String
                val type = list2[3] as InFlightMediaType
                val pigeonReplyHandler2 = PigeonReplyHandler(
                    messageReply as ReplyChannel,
                    9
                )
                val mediaMetadataMapper2: MediaMetadataMapper = MediaMetadataMapper.instanceHolder.getInstance()
                // Uses the same two-layer callback setup as the categories branch, with reply tag
                // 9 and ResultCallback tags 10 and 29.
                val function11: ResultCallback = ResultCallback(pigeonReplyHandler2, 10)
                val catalogAgent2 = mediaMetadataMapper2.getMetadata(
                    str8,
                    str9,
                    ResultCallback(function11, 29)
                )
                if (catalogAgent2 != null) {
                    // The listener gets the requested media type along with the mapper; the second
                    // argument of the child-media request is passed as null.
                    val mediaItemListListener = MediaItemListListener(function11, mediaMetadataMapper2, type)
                    try {
                        catalogAgent2.getChildMediaByAggregateMediaUri(
                            str7,
                            null,
                            mediaItemListListener
                        ).executeAsync()
                    } catch (exception2: Exception) {
                        exception2.toString()
                        function11.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                    }
                }
            }

            // The first element is a list of favorite maps, which may contain null entries,
            // converted to JSON by toFavoritesJson before it is sent.
            17 -> {
                val list3 = (message as List<*>)[0] as List<Map<String, Any?>?>
                val pigeonReplyHandler3 = PigeonReplyHandler(
                    messageReply as ReplyChannel,
                    5
                )
                val ixreZoManager2: IxreZoManager = IxreZoManager.instanceHolder.getInstance()
                val function13: ResultCallback = ResultCallback(pigeonReplyHandler3, 26)
                val favoritesTransfer: FavoritesTransferV1? = ixreZoManager2.favoritesTransfer
                // When no favoritesTransfer is available, the reply is an immediate Failure with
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
                        // Here the caught exception itself is wrapped in Failure, so the caller
                        // sees the real error rather than a fixed code.
                        function13.invoke(Failure(exception3))
                    }
                }
            }

            // Same flow as adding items, but it calls requestRemoveItemsFromSeat with
            // FavoritesRemoveListener, reply tag 10 and callback tag 3.
            18 -> {
                val list4 = (message as List<*>)[0] as List<Map<String, Any?>?>
                val pigeonReplyHandler4 = PigeonReplyHandler(
                    messageReply as ReplyChannel,
                    10
                )
                val ixreZoManager3 = IxreZoManager.instanceHolder.getInstance()
                val function14: ResultCallback = ResultCallback(pigeonReplyHandler4, 3)
                val favoritesTransfer2: FavoritesTransferV1? = ixreZoManager3.favoritesTransfer
                if (favoritesTransfer2 == null) {
                    function14.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesToJson2 = IxreZoManager.toFavoritesJson(list4)
                    val favoritesRemoveListener = FavoritesRemoveListener(function14)
                    try {
                        favoritesTransfer2.requestRemoveItemsFromSeat(favoritesToJson2, null, favoritesRemoveListener)
                    } catch (exception4: Exception) {
                        exception4.toString()
                        function14.invoke(Failure(exception4))
                    }
                }
            }

            // Same flow again for requestLoadItemsToSeat, with FavoritesTransferResultListener,
            // reply tag 6 and callback tag 12.
            19 -> {
                val list5 = (message as List<*>)[0] as List<Map<String, Any?>?>
                val pigeonReplyHandler5 = PigeonReplyHandler(
                    messageReply as ReplyChannel,
                    6
                )
                val ixreZoManager4 = IxreZoManager.instanceHolder.getInstance()
                val function15: ResultCallback = ResultCallback(pigeonReplyHandler5, 12)
                val favoritesTransfer3: FavoritesTransferV1? = ixreZoManager4.favoritesTransfer
                if (favoritesTransfer3 == null) {
                    function15.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                } else {
                    val favoritesToJson3 = IxreZoManager.toFavoritesJson(list5)
                    val favoritesTransferResultListener = FavoritesTransferResultListener(function15)
                    try {
                        favoritesTransfer3.requestLoadItemsToSeat(favoritesToJson3, null, favoritesTransferResultListener)
                    } catch (exception5: Exception) {
                        exception5.toString()
                        function15.invoke(Failure(exception5))
                    }
                }
            }

            // Calls onSeatClosed if it is set and replies with a single null; a throw from the
            // listener becomes a wrapIfcError reply.
            20 -> {
                (messageReply as ReplyChannel).reply(
                    try {
                        val function0 = IxreZoManager.instanceHolder.getInstance().onSeatClosed
                        if (function0 != null) {
                            function0.invoke()
                        }
                        CollectionsUtil.singletonList(null)
                    } catch (th11: Throwable) {
                        BaseOperation.wrapIfcError(th11)
                    }
                )
            }

            // Calls onSeatChanged with an empty JSON array, in the same way as the favoritesLoaded
            // branch.
            21 -> {
                (messageReply as ReplyChannel).reply(
                    try {
                        val jSONArray2 = JSONArray("[]")
                        val ixreZoManager5 = IxreZoManager.instanceHolder.getInstance()
                        ixreZoManager5.onSeatChanged?.let { function1 ->  function1.invoke(jSONArray2) }
                        CollectionsUtil.singletonList(null)
                    } catch (th12: Throwable) {
                        BaseOperation.wrapIfcError(th12)
                    }
                )
            }

            else -> {
                // Any handlerType not matched above reaches this recommendation branch, which
                // expects a media type first and a String second.
                val list6 = message as List<Any?>
                val mediaType = list6[0] as InFlightMediaType
                val str10 = list6[1] as String
                val pigeonReplyHandler6 = PigeonReplyHandler(
                    messageReply as ReplyChannel,
                    21
                )
                val ixreZoManager6 = IxreZoManager.instanceHolder.getInstance()
                val ixreZo2 = ixreZoManager6.ixreZo
                // The seat number is optional: with no ixreZo or no pairing info it stays null and
                // the request is sent without a paired seat.
                var seatNumber: String? = null
                if (ixreZo2 != null) {
                    seatNumber = ixreZo2.pairingStatusInfo?.getmSeatNumber()
                }
                val recommendationManager = RecommendationManager.instanceHolder.getInstance()
                val function16: ResultCallback = ResultCallback(pigeonReplyHandler6, 11)
                val recommendation: Recommendation? = recommendationManager.recommendation
                // A missing recommendation service gives an immediate Failure(ERROR_UNKNOWN).
                if (recommendation == null) {
                    function16.invoke(Failure(Recommendation.Error.ERROR_UNKNOWN))
                } else {
                    val recommendationListener = MediaRecommendationListener(function16)
                    try {
                        val mediaRecommendationRequestAttribute =
                            MediaRecommendationRequestAttribute()
                        // Asks for at most 10 recommended items.
                        mediaRecommendationRequestAttribute.setRecommendedMediaResponseLimit(10)
                        seatNumber?.let { mediaRecommendationRequestAttribute.setPairedSeatNumber(it) }
                        // Maps the media type to the request's category string, so MOVIE gives
                        // "movie" and AUDIO gives "album". Any other type throws inside the try,
                        // so the caller gets Failure(ERROR_UNKNOWN) and no request is made.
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

    /**
     * Acts only on "setCookies", and any other method name gets notImplemented. Both a non-blank
     * url and a non-empty cookies list are required; otherwise the call fails with BAD_ARGS and no
     * cookie is written.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodResult) {
        if (methodCall.method == "setCookies") {
            val url = methodCall.argument<String>("url")
            val cookies = methodCall.argument<List<Map<String, Any?>>>("cookies")
            if (url.isNullOrBlank() || cookies.isNullOrEmpty()) {
                result.error("BAD_ARGS", "Required args: url:String, cookies:List<Map>", null)
                return
            }

            val cm = CookieManager.getInstance()
            // Builds one cookie string per map and stores it for url. For example, name "a", value
            // "1", path "/" and isSecure true give "a=1; Path=/; Secure". A missing name or value
            // is written as the text null, other attributes appear only when present, and isSecure
            // and isHttpOnly count only when they are the Boolean true.
            for (c in cookies) {
                val sb = StringBuilder()
                sb.append("${c["name"]}=${c["value"]}")
                c["domain"]?.let { sb.append("; Domain=$it") }
                c["path"]?.let { sb.append("; Path=$it") }
                if (c["isSecure"] == true) sb.append("; Secure")
                if (c["isHttpOnly"] == true) sb.append("; HttpOnly")
                c["expiresDate"]?.let {
                    // expiresDate is read as epoch milliseconds and must arrive as a Long. It is
                    // formatted in GMT with the US locale so that Expires uses English day and
                    // month names whatever the device settings. A new formatter is made for each
                    // cookie, since SimpleDateFormat holds state.
                    val date = Date(it as Long)
                    val fmt = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                    fmt.timeZone = TimeZone.getTimeZone("GMT")
                    sb.append("; Expires=${fmt.format(date)}")
                }
                cm.setCookie(url, sb.toString())
            }
            cm.flush()                // сохранить на диск сразу
            // Replies true once every cookie has been passed to setCookie; the reply does not
            // report the outcome of each cookie.
            result.success(true)
            return
        }

        result.notImplemented()
    }

    /**
     * Fixed at construction; it selects the branch in create and onMessage, while onMethodCall
     * ignores it.
     */
    val handlerType: Int
}
