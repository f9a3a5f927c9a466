/*
 * Connects a Flutter BasicMessageChannel to the seat pairing, seat login and remote media
 * services, and also acts as a Crashlytics report transformer and a Firebase component factory;
 * the constructor's route picks the behaviour. onMessage branches on route. Command routes get the
 * IxreZoManager singleton, wrap the channel reply in InFlightReplyCallback and then
 * InFlightResultHandler, look up the IxreZo instance, media queue, seat login or active
 * controller, and give a listener to the service call so the answer can arrive later. Event routes
 * pass the decoded argument to a listener registered on a singleton, and query routes compute one
 * value; both reply synchronously with listOf(...) or wrapInFlightError. Apart from route, no
 * state is kept between messages, because every branch reads the singletons again.
 */
package ixrezo.channel

import aero.panasonic.inflight.services.ixrezo.PairingMethod
import aero.panasonic.inflight.services.ixrezo.SeatLoginAttr
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1
import app.inflight.manager.InFlightResultHandler
import com.accenture.flutter_ifc.Failure
import com.accenture.flutter_ifc.FlutterIfcHost
import com.accenture.flutter_ifc.InFlightIxreZoError
import com.accenture.flutter_ifc.MediaQueueCommandListener
import com.accenture.flutter_ifc.MediaQueueCommandSendListener
import com.accenture.flutter_ifc.SeatMediaPauseCommandListener
import com.accenture.flutter_ifc.SeatMediaPlayCommandListener
import com.accenture.flutter_ifc.SeatMediaNextTrackCommandListener
import com.accenture.flutter_ifc.SeatMediaPreviousTrackCommandListener
import com.accenture.flutter_ifc.SeatLoginFieldsListener
import com.accenture.flutter_ifc.SeatLoginStateListener
import com.accenture.flutter_ifc.SeatMediaCommandAckListener
import com.accenture.flutter_ifc.SeatMediaCommandNotifyListener
import com.accenture.flutter_ifc.SeatMediaCommandResultListener
import com.accenture.flutter_ifc.SeatMediaCommandStatusListener
import com.accenture.flutter_ifc.IxreZoListener
import com.accenture.flutter_ifc.IxreZoManager
import com.accenture.flutter_ifc.SeatUnPairingListener
import com.accenture.flutter_ifc.SeatMediaSeekCommandListener
import com.accenture.flutter_ifc.ServiceDiscoveryHolder
import com.accenture.flutter_ifc.ServiceResultContinuation
import com.google.android.datatransport.Transformer
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform
import com.google.firebase.datatransport.TransportRegistrar
import io.flutter.plugin.common.BasicMessageChannel
import java.nio.charset.Charset
import unnamed.wrapInFlightError
import unnamed.InFlightReplyCallback
import unnamed.InFlightIxreZoStatusPlatformResponse
import unnamed.RepeatIndex
import unnamed.IxreZoError
import unnamed.ShuffleIndex

// The route selects which channel message, transport component or report transform an instance serves.
class IxreZoChannelHandler
    /**
     * route is the only field. It is fixed at construction and read by create and onMessage to
     * choose a branch; apply ignores it.
     */
    constructor(
        val route: Int,
    ) : Transformer<CrashlyticsReport, ByteArray>, BasicMessageChannel.MessageHandler<Any?>, ComponentFactory<Any?> {
        constructor(host: FlutterIfcHost, route: Int) : this(route)

        // Encodes the report as JSON text (the transform's own encoder), then as UTF-8 bytes.
        override fun apply(report: CrashlyticsReport?): ByteArray {
            // The !! turns a null report into a NullPointerException before any JSON is built. On
            // success the JSON string is returned as UTF-8 bytes.
            return CrashlyticsReportJsonTransform().reportToJson(report!!)
                .toByteArray(Charset.forName("UTF-8"))
        }

        // Each call builds a new TransportRegistrar, takes one component by its position in the
        // components list, and runs that component's factory with the given container. For
        // example, route 28 uses index 1 and route 5 uses index 0.
        override fun create(container: ComponentContainer): Any? {
            // Only 27 and 28 have their own factory. Every other route, including the ones used
            // for channel messages, goes to the default. They are the registrar's own factories:
            // its TransportBackend, LegacyTransportBackend and plain TransportFactory components.
            return when (route) {
                27 -> {
                    TransportRegistrar().components[2].factory.create(container)
                }
                28 -> {
                    TransportRegistrar().components[1].factory.create(container)
                }
                else -> {
                    TransportRegistrar().components[0].factory.create(container)
                }
            }
        }

        // Dispatch depends only on route, never on the message content. Routes that take arguments
        // expect message to be a List whose first entries are those arguments. A wrong shape
        // throws ClassCastException or IndexOutOfBoundsException before any reply is sent, because
        // those casts sit outside every try. Routes without arguments ignore message entirely.
        override fun onMessage(
            message: Any?,
            reply: BasicMessageChannel.Reply<Any?>,
        ) {
            when (route) {
                // Sets the repeat mode of the seat's remote media queue. The when below is used as
                // a value, so it must cover each RepeatIndex constant: ON becomes ALL,
                // ON_SELECTION becomes ONE, and OFF becomes NONE.
                1 -> {
                    val args = message as List<Any?>
                    val repeatIndex = args.get(0) as RepeatIndex
                    // Every command route answers through InFlightReplyCallback.
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    // Each command route passes its own number as the second argument, here 18.
                    // From this point, failures on this route, and results delivered through the
                    // listener, go through pigeonReply.
                    val pigeonReply = InFlightResultHandler(result, 18)
                    val ixreZo = manager.ixreZo
                    // A missing IxreZo instance and a missing media queue produce identical
                    // IxreZoError values: code 001-1112 with type noCodeOther.
                    if (ixreZo == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val mediaQueue = ixreZo.getSeatRemoteMediaQueue()
                    if (mediaQueue == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val mode =
                        when (repeatIndex) {
                            RepeatIndex.REPEAT_REPRODUCING_ON -> {
                                SeatRemoteMediaQueueV1.RepeatModeType.ALL
                            }
                            RepeatIndex.REPEAT_REPRODUCING_ON_SELECTION -> {
                                SeatRemoteMediaQueueV1.RepeatModeType.ONE
                            }
                            RepeatIndex.REPEAT_REPRODUCING_OFF -> {
                                SeatRemoteMediaQueueV1.RepeatModeType.NONE
                            }
                        }
                    val listener =
                        MediaQueueCommandListener(pigeonReply, manager)
                    // A synchronous exception from setRepeatMode is returned as Failure(e), which
                    // carries the exception itself. Normal results come later through
                    // MediaQueueCommandListener.
                    try {
                        mediaQueue.setRepeatMode(mode, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Stops the current media item on the controller that manager.findActiveController
                // returns. The route reads no arguments, so message can be anything, including
                // null.
                2 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager = IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 2)
                    // Every controller-based route performs this lookup again on each message, so
                    // it always acts on whichever controller is active at that moment.
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaCommandNotifyListener(pigeonReply, manager)
                    try {
                        activeMediaController.sendStopMediaItemCmd(listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Pairs with a seat using a passcode. Only ip is cast as non-null. Port, protocol
                // and passcode are passed to pairWithPasscode as nullable strings, with no checks
                // here, and the port stays a string.
                3 -> {
                    val args = message as List<Any?>
                    val ip = args.get(0) as String
                    val portStr = args.get(1) as String?
                    val protocol = args.get(2) as String?
                    val passcode = args.get(3) as String?
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 27)
                    val ixreZo = manager.ixreZo
                    // Unlike the media routes, this failure uses the INFLIGHT_PAIRING_OTHER code,
                    // a fixed message and no details map.
                    if (ixreZo == null) {
                        val errorMessage = "IxreZo initialization failed"
                        pigeonReply.invoke(
                            Failure(
                                IxreZoError(
                                    InFlightIxreZoError.INFLIGHT_PAIRING_OTHER.code,
                                    errorMessage,
                                ),
                            ),
                        )
                        return
                    }
                    // The listener receives the IxreZo instance as well as the manager, as the
                    // unpair route's listener does.
                    val listener = IxreZoListener(pigeonReply, manager, ixreZo)
                    try {
                        val pairingMethod = PairingMethod.PAIR_WITH_PASSCODE
                        ixreZo.pairWithPasscode(ip, portStr, protocol, passcode, pairingMethod, listener)
                    } catch (e: Exception) {
                        // A thrown exception is converted to the same pairing error code, with the
                        // exception's message, which can be null. The exception object itself is
                        // not sent.
                        val ixreZoError =
                            IxreZoError(
                                InFlightIxreZoError.INFLIGHT_PAIRING_OTHER.code,
                                e.message,
                            )
                        pigeonReply.invoke(Failure(ixreZoError))
                    }
                }
                // Asks the seat login service for the login state that matches the username from
                // the first argument. A missing IxreZo or seat login fails with code 001-0513 and
                // type failedOthers.
                4 -> {
                    val args = message as List<Any?>
                    val loginUsername = args.get(0) as String
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 5)
                    val ixreZo =
                        manager.ixreZo
                    // The safe call runs before the null check, so seatLogin is already null
                    // whenever ixreZo is null. The check below handles that case first.
                    val seatLogin = ixreZo?.getSeatLogin()
                    if (ixreZo == null) {
                        val details = mapOf("type" to "failedOthers")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-0513", "Failed others", details)),
                        )
                        return
                    }
                    // Only the frequent flyer number is set on loginAttr, using the username
                    // exactly as received, even when it is empty. This route has no empty check,
                    // unlike route 5.
                    val loginAttr = SeatLoginAttr()
                    loginAttr.setFrequentFlyerNumber(loginUsername)
                    // The listener is created before the seatLogin check, but it is used only when
                    // that check passes.
                    val listener = SeatLoginStateListener(pigeonReply, manager)
                    if (seatLogin == null) {
                        val details = mapOf("type" to "failedOthers")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-0513", "Failed others", details)),
                        )
                        return
                    }
                    try {
                        seatLogin.getSeatLoginState(loginAttr, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Asks which login fields are needed. An empty username is rejected first, before
                // any service lookup, with code 001-0513, the message No code other and null
                // details.
                5 -> {
                    val args = message as List<Any?>
                    val loginUsername = args.get(0) as String
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 24)
                    if (loginUsername.length == 0) {
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-0513", "No code other", null)),
                        )
                        return
                    }
                    // From here on, every failure goes through this ServiceResultContinuation,
                    // which is also given the manager, the number 1 and the username, rather than
                    // through pigeonReply directly. The listener reports to the same continuation.
                    val continuation =
                        ServiceResultContinuation(
                            manager,
                            1,
                            pigeonReply,
                            loginUsername,
                        )
                    val ixreZo = manager.ixreZo
                    val seatLogin = ixreZo?.getSeatLogin()
                    if (ixreZo == null) {
                        val details = mapOf("type" to "failedOthers")
                        continuation.invoke(
                            Failure(IxreZoError("001-0513", "Failed others", details)),
                        )
                        return
                    }
                    // SeatLoginFieldsListener wraps the continuation, so field results and the
                    // failures below arrive at the channel through the same object.
                    val listener = SeatLoginFieldsListener(continuation, manager)
                    if (seatLogin == null) {
                        val details = mapOf("type" to "failedOthers")
                        continuation.invoke(
                            Failure(IxreZoError("001-0513", "Failed others", details)),
                        )
                        return
                    }
                    try {
                        seatLogin.getLoginFieldsNeeded(listener)
                    } catch (e: Exception) {
                        // Exceptions thrown synchronously by getLoginFieldsNeeded are sent to the
                        // continuation as Failure(e) and not wrapped in an IxreZoError.
                        continuation.invoke(Failure(e))
                    }
                }
                // Event route: a pair status sent from Flutter is passed to the manager's
                // statusListener, if one is set. The reply is sent at once. It is listOf(null) on
                // success, including when no listener is registered. It is wrapInFlightError(e) if
                // getting the manager or running the listener throws any Throwable.
                6 -> {
                    val args = message as List<Any?>
                    // This cast runs outside the try. A wrong argument type therefore escapes
                    // onMessage, and reply.reply is never reached.
                    val status = args.get(0) as InFlightIxreZoStatusPlatformResponse
                    val wrapped =
                        try {
                            val manager =
                                IxreZoManager.Companion.getInstance()
                            val statusListener = manager.statusListener
                            if (statusListener != null) {
                                statusListener.invoke(status)
                            }
                            listOf(null)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                // Passes the ShuffleIndex to the manager's shuffleModeListener and replies in the
                // same way as route 6. The value is passed unchanged, unlike route 22, which
                // converts it to a Boolean.
                7 -> {
                    val args = message as List<Any?>
                    val shuffleIndex = args.get(0) as ShuffleIndex
                    val wrapped =
                        try {
                            val manager =
                                IxreZoManager.Companion.getInstance()
                            val shuffleModeListener = manager.shuffleModeListener
                            if (shuffleModeListener != null) {
                                shuffleModeListener.invoke(shuffleIndex)
                            }
                            listOf(null)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                // Passes the RepeatIndex unchanged to the manager's repeatModeListener, unlike
                // route 1, which maps it to a RepeatModeType. Errors thrown by the listener are
                // caught as Throwable and wrapped.
                8 -> {
                    val args = message as List<Any?>
                    val mode = args.get(0) as RepeatIndex
                    val wrapped =
                        try {
                            val manager =
                                IxreZoManager.Companion.getInstance()
                            val repeatModeListener = manager.repeatModeListener
                            if (repeatModeListener != null) {
                                repeatModeListener.invoke(mode)
                            }
                            listOf(null)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                // Reads no argument. When a mediaControllerListener is registered, it gets an
                // empty list, then the route replies listOf(null). With no listener, the reply is
                // the same and nothing else happens.
                9 -> {
                    val wrapped =
                        try {
                            val manager = IxreZoManager.Companion.getInstance()
                            val mediaControllerListener =
                                manager.mediaControllerListener
                            if (mediaControllerListener != null) {
                                mediaControllerListener.invoke(emptyList())
                            }
                            listOf(null)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                // Unpairs from the seat and reports the result through SeatUnPairingListener,
                // which is given the manager and the IxreZo instance.
                10 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 25)
                    val ixreZo = manager.ixreZo
                    // In this route only, a missing IxreZo is reported as a seat pairing library
                    // error value. Code 001-1112 is not used here.
                    if (ixreZo == null) {
                        // This failure carries the seat pairing library's own unknown error value,
                        // not a IxreZoError with a code and details.
                        pigeonReply.invoke(
                            Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN),
                        )
                        return
                    }
                    val listener =
                        SeatUnPairingListener(pigeonReply, manager, ixreZo)
                    try {
                        ixreZo.unpairFromSeat(listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Sends play to the active controller. A missing controller produces the usual
                // noCodeOther failure, and synchronous exceptions are returned as Failure(e).
                11 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 21)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaPlayCommandListener(pigeonReply, manager)
                    try {
                        activeMediaController.sendPlayMediaItemCmd(listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Sends pause to the active controller, in the same way as play but with
                // SeatMediaPauseCommandListener and result handler number 15.
                12 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 15)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaPauseCommandListener(pigeonReply, manager)
                    try {
                        activeMediaController.sendPauseMediaItemCmd(listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Seeks the active controller. The position can arrive as any Number (Int or Long
                // from the channel) and is first converted to Long.
                13 -> {
                    val args = message as List<Any?>
                    val position = (args.get(0) as Number).toLong()
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 14)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaSeekCommandListener(pigeonReply, manager)
                    // toInt keeps the low 32 bits of the Long. For example, 90000 stays 90000, but
                    // a value above Int.MAX_VALUE does not keep its size.
                    val seekMs = position.toInt()
                    try {
                        activeMediaController.sendSeekToCmd(seekMs, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // The whole route is handled by manager.seekBy, called with false. This route does
                // no controller lookup or null check of its own. Route 16 makes the same call with
                // true and result handler number 8.
                14 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager = IxreZoManager.Companion.getInstance()
                    manager.seekBy(false, InFlightResultHandler(result, 7))
                }
                // Returns the pair status synchronously. If IxreZo is present, its status is read,
                // and the !! throws when getPairStatus returns null; that exception is caught and
                // sent back through wrapInFlightError. If toPlatformPairStatus returns null, or
                // IxreZo is missing, the answer is UNKNOWN.
                15 -> {
                    val wrapped =
                        try {
                            val manager =
                                IxreZoManager.Companion.getInstance()
                            val ixreZo = manager.ixreZo
                            val response =
                                if (ixreZo != null) {
                                    val status = ixreZo.getPairStatus()!!
                                    IxreZoManager.toPlatformPairStatus(status)
                                        ?: InFlightIxreZoStatusPlatformResponse.UNKNOWN
                                } else {
                                    InFlightIxreZoStatusPlatformResponse.UNKNOWN
                                }
                            listOf(response)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                // Mirror of route 14 with true as the first argument. Every result, including
                // failures, comes from seekBy through the result handler.
                16 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager = IxreZoManager.Companion.getInstance()
                    manager.seekBy(true, InFlightResultHandler(result, 8))
                }
                // Sets the volume on the active controller. The Number argument becomes a Long and
                // then an Int through toInt. No range check is done here, so for example 75 is
                // sent as 75.
                17 -> {
                    val args = message as List<Any?>
                    val volume = (args.get(0) as Number).toLong()
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 13)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaCommandResultListener(pigeonReply, manager)
                    val volumeInt = volume.toInt()
                    try {
                        activeMediaController.sendSetVolumeCmd(volumeInt, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Selects a soundtrack by language code through setSoundTrack, with results
                // reported by SeatMediaCommandAckListener. The language code string is passed
                // through unchanged.
                18 -> {
                    val args = message as List<Any?>
                    val languageCode = args.get(0) as String
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 4)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaCommandAckListener(pigeonReply, manager)
                    try {
                        activeMediaController.setSoundTrack(languageCode, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Selects subtitles by language code through sendSetSubtitleCmd, with results
                // reported by SeatMediaCommandStatusListener. There is no empty string check, so
                // an empty code reaches the controller as it is.
                19 -> {
                    val args = message as List<Any?>
                    val languageCode = args.get(0) as String
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 6)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaCommandStatusListener(pigeonReply, manager)
                    try {
                        activeMediaController.sendSetSubtitleCmd(languageCode, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Plays the next track. The lookup and the handling of a missing controller are
                // the same as for play and pause.
                20 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 20)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaNextTrackCommandListener(pigeonReply, manager)
                    try {
                        activeMediaController.sendPlayNextTrackCmd(listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Plays the previous track. The lookup and the handling of a missing controller
                // match route 20; only the catch below behaves differently.
                21 -> {
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 23)
                    val activeMediaController =
                        manager.findActiveController()
                    if (activeMediaController == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val listener =
                        SeatMediaPreviousTrackCommandListener(pigeonReply, manager)
                    try {
                        activeMediaController.sendPlayPreviousTrackCmd(listener)
                    } catch (e: Exception) {
                        // Unlike the other commands, which pass the exception itself, this one
                        // reports it as a IxreZoError. The error has its own code, type
                        // "exception" and the exception's message.
                        pigeonReply.invoke(
                            Failure(
                                IxreZoError("001-9999", "Exception occurred", mapOf("type" to "exception", "message" to e.message)),
                            ),
                        )
                    }
                }
                // Sets shuffle on the seat's remote media queue. SHUFFLE_REPRODUCING_ON becomes
                // true and OFF becomes false. A missing IxreZo or queue fails with 001-1112, as in
                // route 1.
                22 -> {
                    val args = message as List<Any?>
                    val indexValue = args.get(0) as ShuffleIndex
                    val result = InFlightReplyCallback(reply)
                    val manager =
                        IxreZoManager.Companion.getInstance()
                    val pigeonReply = InFlightResultHandler(result, 17)
                    val ixreZo = manager.ixreZo
                    if (ixreZo == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val mediaQueue = ixreZo.getSeatRemoteMediaQueue()
                    if (mediaQueue == null) {
                        val details = mapOf("type" to "noCodeOther")
                        pigeonReply.invoke(
                            Failure(IxreZoError("001-1112", "No code other", details)),
                        )
                        return
                    }
                    val shuffle =
                        when (indexValue) {
                            ShuffleIndex.SHUFFLE_REPRODUCING_ON -> true
                            ShuffleIndex.SHUFFLE_REPRODUCING_OFF -> false
                        }
                    // The listener class here is MediaQueueCommandSendListener, not the
                    // MediaQueueCommandListener used for repeat mode in route 1.
                    val listener =
                        MediaQueueCommandSendListener(pigeonReply, manager)
                    try {
                        mediaQueue.setShuffleMode(shuffle, listener)
                    } catch (e: Exception) {
                        pigeonReply.invoke(Failure(e))
                    }
                }
                // Answers synchronously whether the discovery service reports the server as
                // available. When ServiceDiscoveryHolder has no serviceDiscovery, the answer is
                // false rather than an error.
                23 -> {
                    val wrapped =
                        try {
                            val discoveryHolder =
                                ServiceDiscoveryHolder.getInstance()
                            val serviceDiscovery = discoveryHolder.serviceDiscovery
                            val serverAvailable =
                                if (serviceDiscovery != null) {
                                    serviceDiscovery.isServerAvailable()
                                } else {
                                    false
                                }
                            listOf(serverAvailable)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                // The answer is true only when discovery exists, returns a non-null service list,
                // and at least one service is named exactly seat_pairing.wifi_pairing. An empty
                // list gives false, because any is false on an empty collection.
                24 -> {
                    val wrapped =
                        try {
                            val discoveryHolder =
                                ServiceDiscoveryHolder.getInstance()
                            val serviceDiscovery = discoveryHolder.serviceDiscovery
                            val availableServices = serviceDiscovery?.getAvailableServices()
                            val hasWifiPairing =
                                availableServices != null &&
                                    availableServices.any {
                                        it.getServiceName() == "seat_pairing.wifi_pairing"
                                    }
                            listOf(hasWifiPairing)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    reply.reply(wrapped)
                }
                else -> {
                    // Every route not matched above, including 25 and the component routes 27 and
                    // 28, ends up here, and a non-Boolean first argument throws before the try.
                    val args = message as List<Any?>
                    // The flag is passed to the reachability listener if one is registered.
                    // Without one the message is still answered with success.
                    val enabled = args.get(0) as Boolean
                    val wrapped =
                        try {
                            val discoveryHolder =
                                ServiceDiscoveryHolder.getInstance()
                            // The reachability listener is held by ServiceDiscoveryHolder, as the
                            // discovery used by routes 23 and 24 is, and not by IxreZoManager.
                            val reachabilityListener = discoveryHolder.reachabilityListener
                            if (reachabilityListener != null) {
                                reachabilityListener.invoke(enabled)
                            }
                            listOf(null)
                        } catch (e: Throwable) {
                            wrapInFlightError(e)
                        }
                    // As in the other synchronous routes, exactly one reply is sent here: either
                    // listOf(null) or the wrapped error.
                    reply.reply(wrapped)
                }
            }
        }
    }
