/*
 * Keeps one shared manager per process that holds the IxreZo service objects and the listener
 * callbacks, together with companion helpers that turn SDK values into platform response types.
 * The companion functions keep no state of their own: they map error enums to IxreZoError codes,
 * map player info and pair status to response objects, and read or build favorites and bookmark
 * JSON. The instance state that drives playback control is controllerId together with
 * seatRemoteControl. findActiveController uses controllerId to pick a controller, and seekBy sends
 * a seek command to that controller. seekBy reports a missing controller straight away as a
 * Failure; otherwise the result arrives through a SeatMediaCommandReplyListener.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.Error
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1
import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1
import aero.panasonic.inflight.services.ixrezo.SeatLoginV1
import aero.panasonic.inflight.services.ixrezo.SeatMediaRemoteController
import aero.panasonic.inflight.services.ixrezo.IxreZoV1
import aero.panasonic.inflight.services.ixrezo.SeatRemoteControlV1
import aero.panasonic.inflight.services.ixrezo.SeatRemoteMediaQueueV1
import aero.panasonic.inflight.services.user.favorites.FavoriteItem

import android.content.Context
import android.util.Log

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.InFlightFavoritePlatformResponse
import unnamed.InFlightMediaItem
import unnamed.InFlightMediaQueuePlayerInfoPlatformResponse
import unnamed.InFlightMediaType
import unnamed.InFlightPlaybackState
import unnamed.InFlightIxreZoStatusPlatformResponse
import unnamed.IxreZoError
import unnamed.RepeatIndex
import unnamed.ShuffleIndex

/**
 * Get this object through getInstance so that every caller shares the same service references and
 * listeners; calling the constructor directly makes a separate manager whose fields start out
 * null.
 */
class IxreZoManager {

    // IxreZo 本体
    var ixreZo: IxreZoV1? = null

    // SeatBookmark 本体
    var seatBookmark: SeatBookmarkV1? = null

    // SeatRemoteMediaQueue 本体
    var remoteMediaQueue: SeatRemoteMediaQueueV1? = null

    // FavoritesTransfer 本体
    var favoritesTransfer: FavoritesTransferV1? = null

    /**
     * Callback that takes a pair status in platform form, which is what toPlatformPairStatus
     * produces; it stays null until someone assigns it.
     */
    var statusListener: ((InFlightIxreZoStatusPlatformResponse) -> Any?)? = null
    var processFetchAll: (() -> Any?)? = null

    // SeatBookmark 登録用リスナー
    var processAddItem: ((JSONArray) -> Any?)? = null
    // SeatLogin 登録用リスナー
    var processRemoveItem: ((JSONArray) -> Any?)? = null
    // SeatMediaRemoteControl 登録用リスナー
    var shuffleModeListener: ((ShuffleIndex) -> Any?)? = null
    // MediaQueue 登録用リスナー
    var repeatModeListener: ((RepeatIndex) -> Any?)? = null
    // Media 登録用リスナー
    var mediaControllerListener: ((List<InFlightMediaQueuePlayerInfoPlatformResponse>) -> Any?)? = null

    // IxreZoManager の Singleton 生成
    companion object {
        // ダブルチェックロッキングのため @Volatile をつける
        @JvmField
        @Volatile
        var instance: IxreZoManager? = null

        // getInstance() で同じ IxreZoManager インスタンスを取り出す
        fun getInstance(): IxreZoManager =
            instance ?: synchronized(this) {
                // This second null check runs inside the lock, so when two threads both pass the
                // first check only one of them builds the manager. Because of @Volatile, other
                // threads see the stored reference without taking the lock.
                instance ?: IxreZoManager().also { instance = it }
            }

        // 小ヘルパー群
        @JvmStatic
        fun parseFavoritesList(manager: IxreZoManager, obj: JSONObject): JSONArray? {
            // Returns null when the key is absent. An explicit JSON null, a value of any other
            // type, text that fails to parse, or a "data" value that is not an array also gives
            // null, because runCatching swallows parse errors. For example, the string value
            // {"data":[1,2]} yields the array [1,2].
            val v = obj.opt("seat_favorites_list") ?: return null
            // 既に JSONObject の場合
            val asJsonObject = when (v) {
                is JSONObject -> v
                // 文字列の場合は JSON として解析
                is String -> runCatching { JSONObject(v) }.getOrNull()
                else -> null
            }
            // "data" プロパティが JSONArray ならそれを返す
            return asJsonObject?.opt("data")?.let { d ->
                when (d) {
                    is JSONArray -> d
                    is String -> runCatching { JSONArray(d) }.getOrNull()
                    else -> null
                }
            }
        }

        /**
         * The when has no else branch, so it must name every Error constant. The four constants it
         * shares with mapMediaErrorToPairingError (unknown, bad request, internal, service not
         * found) get the same codes there, 001-1101 to 001-1106.
         */
        @JvmStatic
        fun mapErrorToPairingError(manager: IxreZoManager, error: Error): IxreZoError =
            when (error) {
                Error.ERROR_UNKNOWN -> IxreZoError("001-1101", "Unknown error", mapOf("type" to "unknown"))
                Error.ERROR_BAD_REQUEST -> IxreZoError("001-1102", "Bad request", mapOf("type" to "badRequest"))
                Error.ERROR_INTERNAL -> IxreZoError("001-1103", "Internal error", mapOf("type" to "internalError"))
                Error.ERROR_BAD_RESPONSE -> IxreZoError("001-1105", "Bad response", mapOf("type" to "badResponse"))
                Error.ERROR_SERVICE_NOT_FOUND -> IxreZoError("001-1106", "Service not found", mapOf("type" to "serviceNotFound"))
                Error.ERROR_PA_IN_PROGRESS -> IxreZoError("001-1107", "Seat pain progress", mapOf("type" to "seatPainProgress"))
                Error.ERROR_NOT_PAIRED -> IxreZoError("001-1108", "Not paired", mapOf("type" to "notPaired"))
                Error.ERROR_TIMEOUT -> IxreZoError("001-1111", "No code timeout", mapOf("type" to "noCodeTimeout"))
            }

        /**
         * Login failures use their own 001-05xx range, so a caller can tell a login error from a
         * general or media error by its code alone.
         */
        @JvmStatic
        fun mapLoginErrorToPairingError(manager: IxreZoManager, error: SeatLoginV1.SeatLoginError): IxreZoError =
            when (error) {
                SeatLoginV1.SeatLoginError.ERROR_UNKNOWN -> IxreZoError("001-0501", "Unknown error", mapOf("type" to "unknown"))
                SeatLoginV1.SeatLoginError.ERROR_BAD_REQUEST -> IxreZoError("001-0502", "Bad request", mapOf("type" to "badRequest"))
                SeatLoginV1.SeatLoginError.ERROR_INTERNAL_ERROR -> IxreZoError("001-0503", "Internal error", mapOf("type" to "internalError"))
                SeatLoginV1.SeatLoginError.ERROR_CONNECTION_ERROR -> IxreZoError("001-0504", "Connection error", mapOf("type" to "connectionError"))
                SeatLoginV1.SeatLoginError.ERROR_BAD_RESPONSE -> IxreZoError("001-0505", "Bad response", mapOf("type" to "badResponse"))
                SeatLoginV1.SeatLoginError.ERROR_SERVICE_NOT_FOUND -> IxreZoError("001-0506", "Service not found", mapOf("type" to "serviceNotFound"))
                SeatLoginV1.SeatLoginError.ERROR_SEAT_PA_IN_PROGRESS -> IxreZoError("001-0507", "Seat PA in progress", mapOf("type" to "seatPAInProgress"))
                SeatLoginV1.SeatLoginError.ERROR_NOT_PAIRED -> IxreZoError("001-0508", "Not paired", mapOf("type" to "notPaired"))
                SeatLoginV1.SeatLoginError.ERROR_REJECTED -> IxreZoError("001-0510", "Rejected", mapOf("type" to "rejected"))
            }

        /**
         * Every media error not listed here falls into the else branch and becomes 001-1112
         * "noCodeOther". seekBy returns the same code when it finds no controller.
         */
        @JvmStatic
        fun mapMediaErrorToPairingError(manager: IxreZoManager, error: SeatMediaRemoteController.Error): IxreZoError =
            when (error) {
                SeatMediaRemoteController.Error.ERROR_UNKNOWN -> IxreZoError("001-1101", "Unknown error", mapOf("type" to "unknown"))
                SeatMediaRemoteController.Error.ERROR_BAD_REQUEST -> IxreZoError("001-1102", "Bad request", mapOf("type" to "badRequest"))
                SeatMediaRemoteController.Error.ERROR_INTERNAL -> IxreZoError("001-1103", "Internal error", mapOf("type" to "internalError"))
                SeatMediaRemoteController.Error.ERROR_SERVICE_NOT_FOUND -> IxreZoError("001-1106", "Service not found", mapOf("type" to "serviceNotFound"))
                else -> IxreZoError("001-1112", "No code other", mapOf("type" to "noCodeOther"))
            }

        /**
         * Copies the player info field by field into the platform response. Only the playing,
         * paused and stopped states are mapped, and any other state gives a null playbackState.
         * The duration and elapsed time become Double and the volume becomes Long.
         */
        @JvmStatic
        fun toPlaybackInfo(
            manager: IxreZoManager,
            info: SeatMediaRemoteController.SeatMediaPlayerInfo
        ): InFlightMediaQueuePlayerInfoPlatformResponse {
            val languageCode = info.soundTrack
            val soundtrackType = info.soundTrackType
            val subtitleCode = info.subtitle
            val subtitleType = info.subtitleType
            val mediaType = info.contentType

            val response = InFlightMediaQueuePlayerInfoPlatformResponse(
                playbackState = when (info.mediaPlaybackState) {
                    SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING -> InFlightPlaybackState.PLAYING
                    SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED -> InFlightPlaybackState.PAUSED
                    SeatMediaRemoteController.MediaPlaybackState.STATE_STOPPED -> InFlightPlaybackState.STOPPED
                    else -> null
                },
                mediaUri = info.mediaUri,
                parentMediaUri = info.parentMediaUri,
                duration = info.duration.toDouble(),
                elapsedTime = info.mediaElapsedTime.toDouble(),
                volume = info.volume.toLong(),
                soundtrack = languageCode,
                soundtrackType = soundtrackType,
                subtitle = subtitleCode,
                subtitleType = subtitleType,
                contentType = mediaType,
            )
            return response
        }

        /**
         * Maps each pair status to exactly one platform status; the when has no else branch, so it
         * must cover all three constants.
         */
        @JvmStatic
        fun toPlatformPairStatus(status: IxreZoV1.PairStatus): InFlightIxreZoStatusPlatformResponse =
            when (status) {
                IxreZoV1.PairStatus.PAIRED -> InFlightIxreZoStatusPlatformResponse.PAIRED
                IxreZoV1.PairStatus.NOT_PAIRED -> InFlightIxreZoStatusPlatformResponse.NOT_PAIRED
                IxreZoV1.PairStatus.PAIR_STATUS_UNKNOWN -> InFlightIxreZoStatusPlatformResponse.UNKNOWN
            }

        /**
         * Reads the bookmark array stored under "Bookmark.bookmark" in the private "InFlightPref"
         * preferences. When nothing is stored it returns an empty list, and when the stored text
         * is not a valid JSON array it returns null, so a caller can tell these two cases apart.
         */
        @JvmStatic
        fun loadBookmarks(context: Context, mediaItems: List<InFlightMediaItem>): List<SeatBookmarkV1.Bookmark>? {
            val pref = context.getSharedPreferences("InFlightPref", Context.MODE_PRIVATE)
            val json = pref.getString("Bookmark.bookmark", null)
            if (json == null) {
                return emptyList()
            }

            return try {
                val list = JSONArray(json)

                // 音声とか字幕を上書きする
                val itemMap = mediaItems.associateBy { item -> item.mediaUri }

                val result = mutableListOf<SeatBookmarkV1.Bookmark>()
                for (i in 0 until list.length()) {
                    // Array entries that are not JSON objects come back as null here and are
                    // skipped.
                    val obj = list.optJSONObject(i)
                    if (obj != null) {
                        // SeatBookmark に 必要な情報がすべて入っている
                        val bookmark = SeatBookmarkV1.Bookmark(obj)

                        // 上の情報に足りない情報を入れる
                        if (itemMap.isEmpty()) {
                            result.add(bookmark)
                        } else {
                            val item: InFlightMediaItem? = itemMap[bookmark.mediaUri]
                            if (item != null) {
                                bookmark.soundtrackCode = item.soundtrack
                                bookmark.subtitleCode = item.subtitle
                                bookmark.soundtrackType = item.soundtrackType
                                bookmark.subtitleType = item.subtitleType
                                result.add(bookmark)
                            }
                        }
                    }
                }
                result
            } catch (e: JSONException) {
                Log.e("in_flight_manager", "JSONのパース失敗. json=$json", e)
                null
            }
        }

        /**
         * Builds one favorite JSON object per entry and keeps the input order. The lowercase type
         * string depends on whether the entry has a parent: a video with a null or empty
         * parentMediaUri becomes "tvseries" and one with a parent becomes "tvepisode"; an audio
         * entry becomes "album" or "track" in the same way.
         */
        @JvmStatic
        fun toFavoritesJson(list: List<InFlightFavoritePlatformResponse>): JSONArray {
            val jsonArray = JSONArray()
            for (entry in list) {
                val id = entry.mediaUri
                val parentId = entry.parentMediaUri
                val item = FavoriteItem(id).apply {
                    this.parentMediaUri = parentId
                }
                val type: String = when (entry.contentType) {
                    // type.name は大文字になってしまうので
                    InFlightMediaType.MOVIE -> "movie"
                    InFlightMediaType.VIDEO -> if (parentId.isNullOrEmpty()) {
                        "tvseries"
                    } else {
                        "tvepisode"
                    }
                    InFlightMediaType.AUDIO -> if (parentId.isNullOrEmpty()) {
                        "album"
                    } else {
                        "track"
                    }
                }

                item.contentType = type
                jsonArray.put(item.toJson())
            }
            return jsonArray
        }
    }


    // SeatRemoteControl 本体 初期化前にデフォルトを入れる
    val seatRemoteControl = SeatRemoteControlV1()

    // 操作対象の RemoteController ID
    var controllerId: String = ""

    /**
     * コントローラーID が一致し、再生 or 一時停止 のコントローラーを取り出す。
     *
     * 該当するコントローラーが複数ある場合は最初に見つかったものを返す。
     */
    fun findActiveController(): SeatMediaRemoteController? {
        // A null controller list gives null here, and an empty list also ends with null because
        // the loop finds nothing.
        val controllers = seatRemoteControl.seatMediaRemoteControllers ?: return null
        var ret: SeatMediaRemoteController? = null
        for (controller: SeatMediaRemoteController in controllers) {

            val info: SeatMediaRemoteController.SeatMediaPlayerInfo = controller.seatPlayerInfo
            val state = info.mediaPlaybackState
            val remoteControllerId = info.remoteControllerId
            val mediaUri = info.mediaUri
            val mediaName = state.name
            val mediaType = info.contentType

            // Keeps the first controller, in list order, whose ID matches and whose state is
            // playing or paused. The ret == null check makes later matches leave that choice
            // alone, and stopped or other states are never chosen.
            val isDesiredController = controllerId == remoteControllerId
            if (ret == null && isDesiredController) {
                when (state) {
                    SeatMediaRemoteController.MediaPlaybackState.STATE_PLAYING,
                    SeatMediaRemoteController.MediaPlaybackState.STATE_PAUSED,
                        -> {
                        ret = controller
                    }
                    else -> {
                    }
                }
            }
        }
        return ret
    }

    // 再生位置を 15 秒前後にシークする
    fun seekBy(forward: Boolean, callback: (BaseResult<*>) -> Any?) {
        // With no matching playing or paused controller, the caller gets a Failure carrying
        // 001-1112 and no command is sent.
        val controller = findActiveController()
        // コントローラが存在しない場合エラー発生
        if (controller == null) {
            callback(
                Failure(
                    IxreZoError(
                        code = "001-1112",
                        message = "No code other",
                        details = mapOf("type" to "noCodeOther")
                    )
                )
            )
            return
        }

        val elapsedSecond = controller
            .seatPlayerInfo
            .mediaElapsedTime
        // Moves 15 seconds from the current elapsed time. For example, 100 s forward gives 115 s,
        // and 10 s backward gives -5, which the next step raises to 0.
        val moveSecond = if (forward) {
            elapsedSecond + 15
        } else {
            elapsedSecond - 15
        }
        // マイナスがありえないので、マイナスが来たら 0 秒から始めるようにする
        val correctedSecond = if (moveSecond < 0) {
            0
        } else {
            moveSecond
        }

        // The listener holds this manager and the caller's callback, so the outcome of the seek
        // command reaches the caller later, when the controller answers.
        val replyListener = SeatMediaCommandReplyListener(
            seatService = this,
            callback = callback,
        )
        try {
            controller.sendSeekToCmd(correctedSecond.toInt(), replyListener)
        } catch (e: Exception) {
            e.toString()
            // An exception thrown while sending is passed on as a Failure that holds the exception
            // itself rather than an IxreZoError, so the callback can receive either kind of error
            // payload.
            callback(Failure(e))
        }
    }
}
