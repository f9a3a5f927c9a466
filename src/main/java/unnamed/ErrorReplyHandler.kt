/*
 * Turns replies from a message channel into Result values, and also serves as an SDK ready
 * listener and a value supplier built around the same stored string. reply picks its branch by
 * kind: kinds 0 to 7 hand the result to the optional callback, while kinds 8, 9 and any other
 * value hand it to one of three FlutterSfmcPlugin ignore methods. In every branch a list with more
 * than one element becomes a failure carrying a typed error built from its first elements, a
 * shorter list becomes success, and anything else, null included, becomes a channel error naming
 * the stored string. The kind is fixed at construction, so one instance follows one branch for its
 * whole life.
 */
package unnamed

import app.parcel.util.BaseOperation
import com.salesforce.marketingcloud.sfmc.FlutterSfmcMessagingService
import com.salesforce.marketingcloud.sfmc.FlutterSfmcPlugin
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkReadyListener
import M5.MessageReply
import O3.LocationUtils
import a.ErrorFactory
import p6.Function1
import zmq.util.Utils
import zmq.util.function.Supplier

// Channel reply callback; kind selects the error type and the result callback. The stored string
// is also used when acting as an SDK ready listener or as a supplier.
class ErrorReplyHandler(private val channel: String, private val kind: Int) : MessageReply,
    SFMCSdkReadyListener, Supplier<Any?> {

    // Receives the result of each reply of kinds 0 to 7.
    private var callback: Function1? = null

    /**
     * Only kinds 0 to 7 read the callback; with the primary constructor alone it stays null, so
     * those kinds build a result and drop it through the safe call.
     */
    constructor(callback: Function1, channel: String, kind: Int) : this(channel, kind) {
        this.callback = callback
    }

    /**
     * Hands the stored string to the messaging service together with the ready SDK instance; kind
     * plays no part here.
     */
    override fun ready(sdk: SFMCSdk) {
        FlutterSfmcMessagingService.sendTokenToSdk(channel, sdk)
    }

    /**
     * Supplier entry point that passes the stored string straight to Utils.a, independent of kind.
     */
    override fun get(): Any? {
        return Utils.a(channel)
    }

    /**
     * Each branch returns after its first delivery, so at most one result goes out per reply.
     * Elements 0 and 1 are cast to String and element 2 to String?, so a list whose leading
     * elements are not strings throws instead of producing a Result.
     */
    override fun reply(message: Any?) {
        // Example, kind 4: reply ["E1", "bad", "x"] gives failure(IxreZoError("E1", "bad", "x"));
        // reply [] or [null] gives success(Unit); reply null or a map gives
        // failure(ErrorFactory.channelError(channel)).
        when (kind) {
            0 -> {
                // A List reply is the only shape treated as a real answer; the size check then
                // separates error fields from a plain success.
                if ((message is List<*>)) {
                    val error = message
                    // More than one element means the other side sent error fields; zero or one
                    // element, such as a list holding just a null, counts as success.
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            MetadataError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                // Non-list replies, null included, mean nothing usable came back on the channel,
                // so kinds 0 to 2 report BaseOperation.channelError for the stored string.
                callback?.invoke(Result.failure<Unit>(BaseOperation.channelError(channel)))
            }

            // Same handling as kind 0; only the kind value that reaches this branch differs.
            1 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            MetadataError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                callback?.invoke(Result.failure<Unit>(BaseOperation.channelError(channel)))
            }

            2 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            MetadataError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                callback?.invoke(Result.failure<Unit>(BaseOperation.channelError(channel)))
            }

            // Kinds 3 to 6 use IxreZoError, and ErrorFactory.channelError for non-list
            // replies.
            3 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            IxreZoError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                callback?.invoke(Result.failure<Unit>(ErrorFactory.channelError(channel)))
            }

            4 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            IxreZoError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                callback?.invoke(Result.failure<Unit>(ErrorFactory.channelError(channel)))
            }

            5 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            IxreZoError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                callback?.invoke(Result.failure<Unit>(ErrorFactory.channelError(channel)))
            }

            6 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            IxreZoError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                callback?.invoke(Result.failure<Unit>(ErrorFactory.channelError(channel)))
            }

            // Kind 7 uses InFlightServiceDiscoveryError both for list errors and for the non-list
            // case.
            7 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        callback?.invoke(Result.failure<Unit>(
                            InFlightServiceDiscoveryError(
                                error.get(0) as String,
                                error.get(1) as String,
                                error.get(2) as String?
                            )
                        ))
                        return
                    }
                    callback?.invoke(Result.success(Unit))
                    return
                }
                // Unlike the other kinds, the channel error is built inline here: code
                // channel-error, a message quoting the stored string, and empty details.
                callback?.invoke(Result.failure<Unit>(
                    InFlightServiceDiscoveryError(
                        "channel-error",
                        "Unable to establish connection on channel: '" + channel + "'.",
                        ""
                    )
                ))
            }

            // Kinds 8, 9 and the else branch ignore the stored callback and report to
            // FlutterSfmcPlugin instead, wrapping list errors in FlutterSfmcError and non-list
            // replies in LocationUtils.channelError.
            8 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        // Kind 8 delivers its result to ignoreCloseResult.
                        FlutterSfmcPlugin.ignoreCloseResult(
                            Result.failure<Unit>(
                                FlutterSfmcError(
                                    error.get(0) as String,
                                    error.get(1) as String,
                                    error.get(2) as String?
                                )
                            )
                        )
                        return
                    }
                    FlutterSfmcPlugin.ignoreCloseResult(Result.success(Unit))
                    return
                }
                FlutterSfmcPlugin.ignoreCloseResult(
                    Result.failure<Unit>(
                        LocationUtils.channelError(
                            channel
                        )
                    )
                )
            }

            // Kind 9 delivers its result to ignoreReceiveResult.
            9 -> {
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        FlutterSfmcPlugin.ignoreReceiveResult(
                            Result.failure<Unit>(
                                FlutterSfmcError(
                                    error.get(0) as String,
                                    error.get(1) as String,
                                    error.get(2) as String?
                                )
                            )
                        )
                        return
                    }
                    FlutterSfmcPlugin.ignoreReceiveResult(Result.success(Unit))
                    return
                }
                FlutterSfmcPlugin.ignoreReceiveResult(
                    Result.failure<Unit>(
                        LocationUtils.channelError(
                            channel
                        )
                    )
                )
            }

            else -> {
                // Any kind outside 0 to 9, negatives included, lands here and reports through
                // ignoreTapResult.
                if ((message is List<*>)) {
                    val error = message
                    if (error.size > 1) {
                        FlutterSfmcPlugin.ignoreTapResult(
                            Result.failure<Unit>(
                                FlutterSfmcError(
                                    error.get(0) as String,
                                    error.get(1) as String,
                                    error.get(2) as String?
                                )
                            )
                        )
                        return
                    }
                    FlutterSfmcPlugin.ignoreTapResult(Result.success(Unit))
                    return
                }
                FlutterSfmcPlugin.ignoreTapResult(
                    Result.failure<Unit>(
                        LocationUtils.channelError(
                            channel
                        )
                    )
                )
            }
        }
    }
}
