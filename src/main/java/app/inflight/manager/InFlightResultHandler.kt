/*
 * Turns the BaseResult of an in-flight operation into the Kotlin Result that a reply callback
 * expects, with one invoke() that dispatches on kind. Most kinds follow one of three shapes. In
 * the first, success is answered with Unit and a Failure's Throwable is passed on unchanged. In
 * the second, the success value is passed through. In the third, a failure is wrapped in a new
 * Exception whose message names the call. Kind 22 reshapes favorite items into movie, video and
 * audio lists, and kind 27 turns every failure into a IxreZoError. Kind 28 wraps a metadata error
 * in a Failure and hands it to another handler of this class. captured and kind are fixed at
 * construction, so an instance always treats its results the same way.
 */
package app.inflight.manager

import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.user.favorites.FavoriteItem

import android.util.Log

import com.accenture.flutter_ifc.BaseResult
import com.accenture.flutter_ifc.Failure
import com.accenture.flutter_ifc.InFlightIxreZoError
import com.accenture.flutter_ifc.SuccessResult

import java.util.Objects

import unnamed.InFlightFavoriteMediaInformation
import unnamed.InFlightFavoritePlatformResponse
import unnamed.InFlightMediaType
import unnamed.IxreZoError

// The in-flight kinds (2 to 29) of the R8-merged ResultHandler, moved out (kinds 0 and 1 are other
// plugins' callbacks and stay listed there): `captured` is the Pigeon reply callback of the call
// (InFlightReplyCallback) or, for kind 28, another InFlightResultHandler; `kind` selects which one this is.
class InFlightResultHandler(val captured: Any?, val kind: Int): (Any?) -> Any? {

    /**
     * Takes kind first and delegates to the primary constructor; the third argument is not kept.
     */
    constructor(kind: Int, captured: Any?, extra: Any?) : this(captured, kind)

    /**
     * Every path returns Unit. The reply callback is reached only through the SuccessResult or
     * Failure branch of the selected kind.
     */
    override fun invoke(argument: Any?): Any? {
        when(kind) {
            2 -> {
                // The cast to a function type is unchecked because of erasure. A captured value
                // that is not a function fails here, but one with the wrong parameter type fails
                // only when reply is called.
                val reply = captured as (Result<Any?>) -> Unit
                // argument must be a BaseResult; anything else throws ClassCastException before
                // any reply is sent.
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        // Needs the Failure's error to be a Throwable; any other error type makes
                        // this cast throw, and the callback gets no answer. Kinds 4, 6, 7, 8, 13,
                        // 14, 15, 17, 18, 20, 21, 23 and 24 follow this same Unit-or-Throwable
                        // shape.
                        val e = result.error as Throwable
                        // Result.failure carries the same Throwable object, so the receiver sees
                        // the original exception type and message.
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            3 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        // The error is logged, and only its string form travels, inside a new
                        // Exception prefixed with the call's name; the original error type is not
                        // sent.
                        val e = result.error
                        Log.e("in_flight_manager", "deleteInFlightFavorites failed: $e")
                        reply(Result.failure<Any?>(Exception("deleteInFlightFavorites failed: $e")))
                    }
                }
                return Unit
            }
            4 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            5 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        // Kind 5 mixes the shapes: it passes the value through on success, but
                        // casts a failure's error to Throwable and sends it unchanged.
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            6 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            7 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            8 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            9 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        // Kinds 9, 10, 11, 19 and 25 reply with the value on success, and on
                        // failure with a new Exception whose message is the call's name plus the
                        // error's text. Kinds 3, 12 and 26 do the same after logging.
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        e.toString()
                        reply(Result.failure<Any?>(Exception("loadMediaQueue failed: $e")))
                    }
                }
                return Unit
            }
            10 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        reply(Result.failure<Any?>(Exception("getInFlightContentsChildMediaInformation failed: $e")))
                    }
                }
                return Unit
            }
            11 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        // The value must be a non-null List, or this cast throws; the list itself
                        // is the success payload.
                        val recommendations = result.value as List<*>
                        Objects.toString(recommendations)
                        reply(Result.success(recommendations))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        reply(Result.failure<Any?>(Exception("Failed to get recommendations: $e")))
                    }
                }
                return Unit
            }
            12 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        Log.e("in_flight_manager", "synchronizeInFlightFavorites failed: $e")
                        reply(Result.failure<Any?>(Exception("synchronizeInFlightFavorites failed: $e")))
                    }
                }
                return Unit
            }
            13 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            14 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            15 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            16 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        // Kind 16 answers Unit on success, but unlike the other Unit kinds it
                        // wraps a failure in a new Exception after logging it, so it needs no
                        // Throwable cast.
                        Log.e("in_flight_manager", "ローカル_視聴履歴削除成功")
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        Log.e("in_flight_manager", "ローカル_視聴履歴削除失敗： $e\"")
                        reply(Result.failure<Any?>(Exception("removeLocalBookmarks failed: $e")))
                    }
                }
                return Unit
            }
            17 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            18 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            19 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        reply(Result.failure<Any?>(Exception("getInFlightContentsCategoryInformation failed: $e")))
                    }
                }
                return Unit
            }
            20 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            21 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            22 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        // The element type is erased, so a list holding something other than
                        // FavoriteItem fails only when an item is read in the loop.
                        val items = result.value as List<FavoriteItem>
                        // Having no favorites still counts as success and gives three empty lists
                        // for movies, video and audio.
                        if (items.isEmpty())  {
                            val emptyList = emptyList<InFlightFavoritePlatformResponse>()
                            reply(Result.success(InFlightFavoriteMediaInformation(emptyList, emptyList, emptyList)))
                        }
                        else {
                            val ifcMediaList = mutableListOf<Pair<InFlightFavoritePlatformResponse, InFlightMediaType>>()
                            for (item in items) {
                                val contentType = item.contentType
                                // contentType is matched exactly and case-sensitively. movie maps
                                // to MOVIE, tvseries and tvepisode map to VIDEO, and album, track
                                // and the two audio-book types map to AUDIO. A null or unknown
                                // type is logged and the item is left out.
                                val targetPlatform: InFlightMediaType? = if (contentType == null) {
                                    Log.w("in_flight_manager", "contentTypeがnull")
                                    null
                                } else {
                                    when(contentType) {
                                        "movie" -> InFlightMediaType.MOVIE
                                        "tvseries" -> InFlightMediaType.VIDEO
                                        "tvepisode" -> InFlightMediaType.VIDEO
                                        "album" -> InFlightMediaType.AUDIO
                                        "track" -> InFlightMediaType.AUDIO
                                        "album_audio_book" -> InFlightMediaType.AUDIO
                                        "track_audio_book_chapter" -> InFlightMediaType.AUDIO
                                        else -> {
                                            Log.w("in_flight_manager", "contentTypeは不明：" + contentType)
                                            null
                                        }
                                    }
                                }
                                // Each kept item becomes a response holding its media URI, parent
                                // URI and platform, paired with the platform for grouping.
                                targetPlatform?.let { platform -> ifcMediaList.add(Pair(InFlightFavoritePlatformResponse(item.mediaUri, item.parentMediaUri, platform), platform)) }
                            }
                            // When there were items but none had a known type, the call fails
                            // rather than returning empty lists. Example: items of types movie,
                            // tvepisode and podcast give one movie, one video and no audio, with
                            // the podcast item dropped. Items that are all podcast give this
                            // failure.
                            if (ifcMediaList.isEmpty()) {
                                reply(Result.failure<Any?>(Exception("すべてのお気に入りメディア情報の取得に失敗しました")))
                            }
                            else {
                                // groupBy keeps input order within each platform, and a platform
                                // with no items has no key, so its list falls back to empty. The
                                // result's constructor takes movies, then video, then audio.
                                val ifcMediaGroupedByPlatform = ifcMediaList.groupBy({ it.second }, { it.first })
                                val movies = ifcMediaGroupedByPlatform[InFlightMediaType.MOVIE] ?: emptyList<InFlightFavoritePlatformResponse>()
                                reply(Result.success(InFlightFavoriteMediaInformation(movies, ifcMediaGroupedByPlatform[InFlightMediaType.VIDEO] ?: emptyList<InFlightFavoritePlatformResponse>(), ifcMediaGroupedByPlatform[InFlightMediaType.AUDIO] ?: emptyList<InFlightFavoritePlatformResponse>())))
                            }
                        }
                    }
                    is Failure<*> -> {
                        val e = result.error
                        // The failure is wrapped with the call's name, as in kinds 9 and 10.
                        reply(Result.failure<Any?>(Exception("getInFlightFavorites failed: $e")))
                    }
                }
                return Unit
            }
            23 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            24 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(Unit))
                    }
                    is Failure<*> -> {
                        val e = result.error as Throwable
                        reply(Result.failure<Any?>(e))
                    }
                }
                return Unit
            }
            25 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        reply(Result.failure<Any?>(Exception("unpairFromSeat failed: $e")))
                    }
                }
                return Unit
            }
            26 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        Log.e("in_flight_manager", "registerInFlightFavorites failed: $e")
                        reply(Result.failure<Any?>(Exception("registerInFlightFavorites failed: $e")))
                    }
                }
                return Unit
            }
            27 -> {
                val reply = captured as (Result<Any?>) -> Unit
                val result = argument as BaseResult<*>
                when(result) {
                    is SuccessResult<*> -> {
                        // Kind 27 returns the success value unchanged; only its failure path
                        // differs from the value-passing kinds.
                        reply(Result.success(result.value))
                    }
                    is Failure<*> -> {
                        val e = result.error
                        // A IxreZoError is passed through unchanged. Any other error is
                        // wrapped with the INFLIGHT_PAIRING_OTHER code, with its `toString()` as
                        // the detail, so the receiver always gets a IxreZoError.
                        val error = if (e is IxreZoError) {
                            e
                        } 
                        else {
                            IxreZoError(InFlightIxreZoError.INFLIGHT_PAIRING_OTHER.code, "Unknown error", e.toString())
                        }
                        reply(Result.failure<Any?>(error))
                    }
                }
                return Unit
            }
            28 -> {
                // `captured` is another InFlightResultHandler, and the metadata error is re-delivered to
                // it wrapped as a Failure. That handler's own `kind` then decides how the Failure
                // is reported.
                val next = captured as InFlightResultHandler

                // Unlike the other kinds, argument must be a Metadata.Error here. Example: a kind
                // 28 handler wrapping a kind 3 handler passes Failure(error) on, and the kind 3
                // handler logs it and replies with an Exception reading "deleteInFlightFavorites
                // failed: " followed by the error's text.
                val error = argument as Metadata.Error
                // `next` receives a Failure, so it must be a kind whose branch casts `argument` to
                // BaseResult. The Failure's error here is a Metadata.Error, so it must also be a
                // kind that interpolates the error rather than casting it to Throwable.
                next(Failure(error))
                return Unit
            }
        }
        // Any `kind` outside 2..28 falls through to here and is treated exactly like 28. In that
        // case `captured` must be another InFlightResultHandler and `argument` a Metadata.Error, or the
        // casts throw ClassCastException.
        val next = captured as InFlightResultHandler
        val error = argument as Metadata.Error
        next(Failure(error))
        return Unit
    }
}
