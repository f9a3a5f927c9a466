/*
 * Routes messages from a Flutter BasicMessageChannel to in-flight metadata and seat-pairing
 * operations. The operation is chosen by the handlerId fixed at construction, not by anything in
 * the message. Most branches cast the message to a positional argument list, call a manager,
 * listener or service, and answer through reply. A success value is sent as a one-element list,
 * and an error is sent as the list built by wrapInFlightError. In the asynchronous branches,
 * listeners created here decide when the reply is sent by passing Success or Failure outcomes to
 * local adapters that turn them into Kotlin Result. Branches 2, 4, 5 and 6 read locally stored
 * bookmarks, and branch 5 rewrites them in the "InFlightPref" preferences.
 */
package unnamed

import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs
import aero.panasonic.inflight.services.metadata.v2.Metadata
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import aero.panasonic.inflight.services.ixrezo.model.MediaQueueRequestItem
import android.content.Context
import android.util.Log
import com.accenture.flutter_ifc.BookmarksRetrieveListener
import com.accenture.flutter_ifc.CategoryMediaListener
import com.accenture.flutter_ifc.Failure
import com.accenture.flutter_ifc.FavoritesTransferParser
import com.accenture.flutter_ifc.FlutterIfcHost
import com.accenture.flutter_ifc.MediaMetadataMapper
import com.accenture.flutter_ifc.IxreZoManager
import com.accenture.flutter_ifc.IxreZoPlugin
import com.accenture.flutter_ifc.SeatRemoteMediaQueueListener
import com.accenture.flutter_ifc.ServiceResultContinuation
import com.accenture.flutter_ifc.Success
import com.accenture.flutter_ifc.ixreZoCompleteLaunch
import com.accenture.flutter_ifc.systemApiPaLaunch
import io.flutter.plugin.common.BasicMessageChannel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves one channel. handlerId values 0 through 6 select fixed operations, and any
 * other value falls to the else branch, which starts systemApiPaLaunch.
 */
class InFlightMessageHandler(
    val service: IxreZoPlugin,
    val handlerId: Int
) : BasicMessageChannel.MessageHandler<Any?> {
    /**
     * The argument casts sit outside every try block. A message with the wrong shape therefore
     * throws out of onMessage instead of being answered with an error list.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (handlerId) {
                0 -> {
                    // getCategoryMedia: カテゴリIDからメディア一覧を取得する
                    val args = message as List<Any?>
                    val categoryIdList = args[0] as List<String>
                    val travelDateTime = args[1] as String
                    val lang = args[2] as String
                    val mediaType = args[3] as InFlightMediaType
                    // A failure is sent as the wrapInFlightError list. A success value v is sent
                    // as listOf(v), so a null result reaches Flutter as [null].
                    val callback: (Result<Any?>) -> Unit = { result ->
                        reply.reply(result.exceptionOrNull()?.let { wrapInFlightError(it) } ?: listOf(result.getOrNull()))
                    }
                    val mapper = MediaMetadataMapper.getInstance()
                    // Anything that is not a Failure is cast to Success, so the listeners handed
                    // this lambda must pass one of those two types.
                    val safeCallback: (Any) -> Unit = { outcome ->
                        callback(
                            if (outcome is Failure<*>) {
                                // A non-Throwable error, such as an enum code, becomes a
                                // IxreZoError whose code is its toString().
                                Result.failure(outcome.error as? Throwable ?: IxreZoError(outcome.error.toString()))
                            } else {
                                Result.success((outcome as Success<*>).value)
                            }
                        )
                    }

                    // When the returned service is null, no request is made and this branch does
                    // not call reply itself; only the error lambda passed here can answer.
                    val service = mapper.fetchMetadata(
                        travelDateTime,
                        lang,
                        { error: Metadata.Error -> safeCallback(Failure(error)) },
                    )
                    if (service != null) {
                        val listener = CategoryMediaListener(
                            safeCallback, mapper, mediaType
                        )
                        try {
                            // The listener answers when the asynchronous call completes. An
                            // exception thrown while building or starting the request is reported
                            // as ERROR_UNKNOWN, and the exception itself is not sent on.
                            service.advancedMetadata.getCategoryMediaByCategoryIds(
                                categoryIdList,
                                "all",
                                null,
                                CategoryMediaRequestAttrs(),
                                listener,
                            ).executeAsync()
                        } catch (e: Exception) {
                            e.toString()
                            safeCallback.invoke(Failure(Metadata.Error.ERROR_UNKNOWN))
                        }
                    }
                }
                1 -> {
                    // fetchFavorites: シートからお気に入りを取得する
                    val args = message as List<Any?>
                    // 座席番号は型の検証のみで、要求には使用しない
                    val targetSeatNumber = args[0] as String
                    val callback: (Result<Any?>) -> Unit = { result ->
                        reply.reply(result.exceptionOrNull()?.let { wrapInFlightError(it) } ?: listOf(result.getOrNull()))
                    }
                    // マネージャーを取得
                    val mediaQueueManager = IxreZoManager.getInstance()
                    // Unlike branch 0, a non-Throwable error here has no path of its own. It goes
                    // through the same toString fallback, and a Success value is forwarded
                    // unchanged.
                    val handler: (Any) -> Unit = { outcome ->
                        callback(
                            if (outcome is Failure<*>) {
                                Result.failure(outcome.error as? Throwable ?: IxreZoError(outcome.error.toString()))
                            } else {
                                Result.success((outcome as Success<*>).value)
                            }
                        )
                    }
                    // With no favoritesTransfer available, Flutter still gets a reply, carrying
                    // SEAT_PAIRING_ERROR_UNKNOWN, instead of waiting.
                    val favoritesTransfer = mediaQueueManager.favoritesTransfer
                    if (favoritesTransfer == null) {
                        handler.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                    } else {
                        // The parser completes the request through handler. Exceptions thrown by
                        // requestAllItemsFromSeat are passed on as the Failure error itself, so
                        // Flutter sees the real exception rather than a fixed code.
                        val parser = FavoritesTransferParser(handler, mediaQueueManager)
                        try {
                            favoritesTransfer.requestAllItemsFromSeat(null, parser)
                        } catch (e: Exception) {
                            e.toString()
                            handler.invoke(Failure(e))
                        }
                    }
                }
                2 -> {
                    // loadMediaQueue: メディアキューをシートに読み込ませる
                    val args = message as List<Any?>
                    val mediaList = args[0] as List<InFlightMediaItem>
                    // A null verifyBookmark counts as true, so local bookmarks are attached only
                    // when false is sent explicitly.
                    val verifyBookmark = args[1] as Boolean?
                    val forwardStartIndex = (args[2] as Number?)?.toLong()
                    val callback: (Result<Any?>) -> Unit = { result ->
                        reply.reply(result.exceptionOrNull()?.let { wrapInFlightError(it) } ?: listOf(result.getOrNull()))
                    }
                    val context = service.context
                    // verifyBookmark が false の場合のみ、ローカルブックマークを mediaUri で対応付ける
                    val bookmarksByUri: Map<String, SeatBookmarkV1.Bookmark>? = if (!(verifyBookmark ?: true)) {
                        // A null result from loadBookmarks becomes an empty map, so items are
                        // still looked up but get no bookmark. If two stored bookmarks share a
                        // mediaUri, associateBy keeps the later one.
                        IxreZoManager.loadBookmarks(context, mediaList)
                            ?.associateBy { it.mediaUri }
                            ?: emptyMap()
                    } else {
                        null
                    }
                    // itemApiDataをMediaQueueRequestItemに変換
                    val mediaQueue = mediaList.map { item ->
                        val bookmark = bookmarksByUri?.get(item.mediaUri)
                        // The first and last constructor arguments are always null. The bookmark
                        // argument is null for every item when verification is on, or when no
                        // stored bookmark matches that item's mediaUri.
                        val requestItem = MediaQueueRequestItem(
                            null,
                            item.mediaUri,
                            item.soundtrack,
                            item.subtitle,
                            item.soundtrackType,
                            item.subtitleType,
                            bookmark,
                            null
                        )
                        // The parent URI is set after construction because the constructor call
                        // here does not take it.
                        requestItem.setParentMediaUri(item.parentMediaUri)
                        requestItem
                    }
                    // マネージャーを取得
                    val mediaQueueManager = IxreZoManager.getInstance()
                    val handler: (Any) -> Unit = { outcome ->
                        callback(
                            if (outcome is Failure<*>) {
                                Result.failure(outcome.error as? Throwable ?: IxreZoError(outcome.error.toString()))
                            } else {
                                // The success payload is discarded, so a loaded queue is reported
                                // to Flutter as [null].
                                Result.success(null)
                            }
                        )
                    }
                    val remoteMediaQueue = mediaQueueManager.remoteMediaQueue
                    if (remoteMediaQueue == null) {
                        // Without a remote media queue, the branch replies at once with
                        // SEAT_PAIRING_ERROR_UNKNOWN and builds no request.
                        handler.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                    } else {
                        // The start index is kept only when it is below the queue size. For
                        // example, with 3 items a value of 2 gives index 2, while 3, 7 or null
                        // gives 0.
                        val index = if (forwardStartIndex != null && forwardStartIndex < mediaQueue.size) {
                            forwardStartIndex
                        } else {
                            0L
                        }
                        // The queue's current repeat mode is passed back in, so loading a new
                        // queue keeps it.
                        val repeatMode = remoteMediaQueue.repeatMode
                        val listener = SeatRemoteMediaQueueListener(handler)
                        try {
                            // The fixed true flag and the converted queue go to the seat.
                            // SeatRemoteMediaQueueListener reports completion through handler, and
                            // a synchronous throw is reported the same way.
                            remoteMediaQueue.loadMediaQueue(mediaQueue, index.toInt(), repeatMode, true, listener)
                        } catch (e: Exception) {
                            e.toString()
                            handler.invoke(Failure(e))
                        }
                    }
                }
                3 -> {
                    val args = message as List<Any?>
                    val currentSessionOnly = args[0] as Boolean
                    // launch returns at once, so [null] is sent before ixreZoCompleteLaunch
                    // runs. This catch only covers starting the coroutine, not failures inside it.
                    val wrapped: List<Any?> = try {
                        service.scope.launch {
                            service.ixreZoCompleteLaunch(currentSessionOnly)
                        }
                        listOf(null)
                    } catch (e: Throwable) {
                        // Only an error thrown while starting the coroutine is sent back, as the
                        // wrapInFlightError list in place of [null].
                        wrapInFlightError(e)
                    }
                    reply.reply(wrapped)
                }
                4 -> {
                    // getLocalBookmarks: ローカルに保存されたブックマークをUIに返す
                    val callback: (Result<Any?>) -> Unit = { result ->
                        reply.reply(result.exceptionOrNull()?.let { wrapInFlightError(it) } ?: listOf(result.getOrNull()))
                    }
                    try {
                        val mediaQueueManager = IxreZoManager.getInstance()
                        // A null result from loadBookmarks is treated as no bookmarks. Flutter
                        // then receives a list holding one empty list, not an error.
                        val localWrapModels = IxreZoManager.loadBookmarks(
                            service.context, emptyList()
                        )
                        val messages: List<InFlightBookmarkPlatformResponse> =
                            FlutterIfcHost.toBookmarkResponses(
                                localWrapModels ?: emptyList()
                            )
                        // The converted responses are sent as one element, matching the reply
                        // shape of the other branches.
                        callback.invoke(Result.success(messages))
                    } catch (e: Exception) {
                        // Any exception from loading or converting is logged and returned through
                        // wrapInFlightError, so Flutter always gets a reply from this branch.
                        Log.e("in_flight_manager", "getLocalBookmarks failed: $e")
                        callback.invoke(Result.failure(e))
                    }
                }
                5 -> {
                    // removeLocalBookmarks: 保存済みブックマークから指定mediaUriのエントリを削除する
                    val args = message as List<Any?>
                    // Only each entry's mediaUri is used. Null and empty URIs are dropped before
                    // matching, so they can never remove a stored bookmark.
                    val mediaUriList = args[0] as List<InFlightBookmarkPlatformResponse>
                    val callback: (Result<Any?>) -> Unit = { result ->
                        reply.reply(result.exceptionOrNull()?.let { wrapInFlightError(it) } ?: listOf(result.getOrNull()))
                    }
                    val mediaQueueManager = IxreZoManager.getInstance()
                    val context = service.context
                    val safeCallback: (Any) -> Unit = { outcome ->
                        callback(
                            if (outcome is Failure<*>) {
                                // Every Failure here carries a Throwable, so the toString fallback
                                // is not reached in this branch. Success carries no value and is
                                // sent as [null].
                                Result.failure(outcome.error as? Throwable ?: IxreZoError(outcome.error.toString()))
                            } else {
                                Result.success(null)
                            }
                        )
                    }
                    val sharedPreferences = context.getSharedPreferences("InFlightPref", Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()
                    try {
                        val localBookmarks = IxreZoManager.loadBookmarks(context, emptyList())?.toMutableList()
                        // An empty or missing store is reported as a failure, so asking to remove
                        // from nothing gives Flutter an error instead of success.
                        if (!localBookmarks.isNullOrEmpty()) {
                            val removeUris = mediaUriList
                                .mapNotNull { it.mediaUri }
                                .filter { it.isNotEmpty() }
                                .toSet()
                            // For example, stored A, B and C with requested [B, "", null] gives
                            // removeUris {B} and remaining A and C. URIs that are not stored are
                            // ignored without error.
                            val remaining = localBookmarks.filter { !removeUris.contains(it.mediaUri) }
                            val array = JSONArray()
                            for (bookmark in remaining) {
                                array.put(bookmark.toJson())
                            }
                            // The whole list is rewritten rather than patched. Removing every
                            // entry stores an empty JSON array.
                            editor.putString("Bookmark.bookmark", array.toString())
                            // apply() commits asynchronously, so success is sent before the new
                            // value is written to disk.
                            editor.apply()
                            safeCallback.invoke(Success(Unit))
                        } else {
                            Log.w("in_flight_manager", "ローカルブックマークが存在しません")
                            safeCallback.invoke(Failure(Exception("ローカルブックマークが存在しません")))
                        }
                    } catch (e: Exception) {
                        Log.e("in_flight_manager", "removeLocalBookmarks failed", e)
                        safeCallback.invoke(Failure(e))
                    }
                }
                6 -> {
                    // 本体アプリの既存ブックマークを読み込み、シートからブックマークを受信して処理する
                    val callback: (Result<Any?>) -> Unit = { result ->
                        reply.reply(result.exceptionOrNull()?.let { wrapInFlightError(it) } ?: listOf(result.getOrNull()))
                    }
                    val context = service.context
                    // Every failure is converted with InFlightSystemError.fromThrowable before
                    // replying, and success is sent as [null].
                    val safeCallback: (Result<Unit>) -> Unit = { result ->
                        val newResult = result.fold(
                            onSuccess = { Result.success(null) },
                            onFailure = { throwable -> Result.failure(InFlightSystemError.fromThrowable(throwable)) }
                        )
                        callback.invoke(newResult)
                    }
                    // 本体アプリに既存のブックマークリストを取得
                    val currentBookmarks: MutableList<SeatBookmarkV1.Bookmark>
                    // Only JSONException is caught here. The catch returns, so currentBookmarks is
                    // assigned on every path that continues.
                    try {
                        val manager = IxreZoManager.getInstance()
                        currentBookmarks = IxreZoManager.loadBookmarks(
                            context,
                            emptyList()
                        )?.toMutableList() ?: ArrayList()
                    } catch (e: JSONException) {
                        Log.e("in_flight_manager", "getLocalBookmarks 失敗: $e")
                        val cause = Exception("getLocalBookmarks failed: $e")
                        safeCallback.invoke(Result.failure(cause))
                        // Returning from onMessage after replying ensures no seat request is sent
                        // when the local list could not be read.
                        return
                    }
                    // シート側からブックマークを受信
                    val bookmarkHolder = IxreZoManager.getInstance()
                    // The continuation receives the context, 0 and the local bookmarks, and
                    // finishes through safeCallback. It is invoked directly with a Failure when
                    // there is no seat bookmark service or when sending throws.
                    val listener = ServiceResultContinuation(
                        context,
                        0,
                        currentBookmarks,
                        safeCallback
                    )
                    val bookmark = bookmarkHolder.seatBookmark
                    if (bookmark == null) {
                        listener.invoke(Failure(IxreZoV1.Error.SEAT_PAIRING_ERROR_UNKNOWN))
                        // Without this return, the retrieve command below would be sent on a null
                        // service.
                        return
                    }
                    val retrieveListener = BookmarksRetrieveListener(listener)
                    try {
                        // An empty JSON object is sent as the command body. Bookmarks received
                        // from the seat reach the continuation through BookmarksRetrieveListener.
                        bookmark.sendRetrieveBookmarksFromSeatCmd(
                            JSONObject(),
                            retrieveListener
                        )
                    } catch (e: Exception) {
                        e.toString()
                        listener.invoke(Failure(e))
                    }
                }
                else -> {
                    // Every handlerId outside 0 to 6 reaches this branch, which expects a single
                    // Boolean argument.
                    val args = message as List<Any?>
                    val showPlayingMedia = args[0] as Boolean
                    val wrapped: List<Any?> = try {
                        // As in branch 3, [null] is sent before systemApiPaLaunch runs. Only launch
                        // failures reach the catch.
                        service.scope.launch {
                            service.systemApiPaLaunch(showPlayingMedia)
                        }
                        listOf(null)
                    } catch (throwable: Throwable) {
                        // The error list is built inline here rather than by wrapInFlightError. An
                        // InFlightSystemError sends its code, message and details. Any other
                        // throwable sends its simple class name, its toString text, and a string
                        // with its cause and stack trace.
                        when (throwable) {
                            is InFlightSystemError -> {
                                listOf(
                                    throwable.code,
                                    throwable.message,
                                    throwable.details
                                )
                            }
                            else -> {
                                listOf(
                                    throwable.javaClass.simpleName,
                                    throwable.toString(),
                                    "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
                                )
                            }
                        }
                    }
                    reply.reply(wrapped)
                }
            }
    }
}
