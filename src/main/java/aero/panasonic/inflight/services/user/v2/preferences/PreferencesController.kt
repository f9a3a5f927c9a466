/*
 * Keeps a local PreferenceItem of one user's preferences in step with a NativeSyncController. Each
 * setter calls the native layer on the caller's thread and copies the value into preferenceItem
 * only when the result is success; any other result becomes a UserOperationException. Native init,
 * adapter registration, the initial value fetch, background sync and conflict resolution are sent
 * as Message objects to RequestHandlerThread. Its RequestHandler runs them on a background looper,
 * and messages sent before that looper is ready wait in a pending list. Some results are applied
 * and reported through mClientHandler, which calls the SyncListener; conflict batches are either
 * resolved by timestamp or handed to the listener, depending on conflictStrategy.
 */
package aero.panasonic.inflight.services.user.v2.preferences

import aero.panasonic.inflight.services.sync.IRemoteSyncAdapter
import aero.panasonic.inflight.services.sync.IRemoteSyncAdapterRegisterListener
import aero.panasonic.inflight.services.sync.RemoteSyncAdapterManager
import aero.panasonic.inflight.services.user.v2.ConflictItem
import aero.panasonic.inflight.services.user.v2.ConflictResolution
import aero.panasonic.inflight.services.user.v2.ConflictStrategy
import aero.panasonic.inflight.services.user.v2.Sync
import aero.panasonic.inflight.services.user.v2.UserOperationException
import aero.panasonic.inflight.services.user.v2.common.NativeSyncController
import aero.panasonic.inflight.services.user.v2.common.SyncClientResult
import aero.panasonic.inflight.services.utils.Log
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The instance registers itself with RemoteSyncAdapterManager for the PREFERENCES group during
 * init, so seat adapter registration and unregistration reach it through the two listener
 * callbacks below.
 */
class PreferencesController(context: Context) : IRemoteSyncAdapterRegisterListener, IPreferencesController {
    /**
     * Set in init to a Handler on the constructing thread's looper if that thread has one, else on
     * the main looper. Runnables from notifyListener, notifySyncListener and notifyConflicts run
     * on that thread.
     */
    private lateinit var mClientHandler: Handler
    /**
     * Started in init and never replaced; every request that is queued rather than made
     * synchronously goes through it.
     */
    private val requestHandlerThread: RequestHandlerThread?
    private var syncListener: Sync.SyncListener? = null
    /**
     * Null means every conflict batch is passed to notifyConflicts. KEEP_LATEST resolves each item
     * automatically, and USER_DEFINED notifies the listener.
     */
    private var conflictStrategy: ConflictStrategy? = null
    /**
     * Replaced as a whole by each processConflicts call and by each notifyConflicts runnable, so
     * it only ever holds the latest batch.
     */
    private var conflictItems: MutableList<PreferencesConflictItem>? = null
    /**
     * Created in init; every use either checks for null or uses !!, and when it is null the
     * setters do nothing.
     */
    private val nativeSyncController: NativeSyncController?
    private val preferenceItem: PreferenceItem

    /**
     * Used both as the key handed to the native set, get and sync calls and as the wrapper key
     * whose inner object holds the preference fields in snapshots, deltas and responses.
     */
    private val PREFERENCES = "preferences"
    private val KEY = "key"
    private val VALUE = "value"
    /**
     * CONFLICT_ITEM and VALUE are the Bundle keys that carry a conflict and its chosen side from
     * resolveConflict to the MsgResolveConflicts branch.
     */
    private val CONFLICT_ITEM = "conflict_item"
    private val DELTA = "delta"
    /**
     * Holds an integer that the handler turns back into a SyncClientResult by indexing values(),
     * so it must be a valid ordinal.
     */
    private val SYNC_CLIENT_RESULT = "sync_client_result"

    /**
     * Message.what carries an ordinal of this enum, and RequestHandler decodes it with
     * values()[what]. A what outside 0..4 throws an ArrayIndexOutOfBoundsException there.
     */
    enum class MessageId {
        MsgRegisterSeatAdapterOptions,
        MsgSync,
        MsgResolveConflicts,
        MsgGetValue,
        MsgInit
    }

    /**
     * Does nothing when no listener has been set. Only one listener is held, because
     * setSyncListener replaces the previous one.
     */
    private fun notifyClientListeners() {
        syncListener?.onUserDataChanged()
    }

    /**
     * Handles the response to MsgGetValue. It is skipped when the "RESPONSE" string is missing,
     * empty or the literal text "null" in any case. If the JSON has a "preferences" object, only
     * that object is applied; otherwise the whole object is treated as the delta. For example,
     * {"preferences":{"interactive_brightness":5}} sets brightness to 5 on the client thread and
     * then notifies. The try covers parsing only, because applyDelta runs later inside the posted
     * runnable.
     */
    private fun notifyListener(bundle: Bundle?) {
        Log.v(TAG, "NotifyListener: $bundle")
        if (bundle != null) {
            try {
                val responseString = bundle.getString("RESPONSE")
                if (responseString != null && responseString.length > 0 && !responseString.equals("null", ignoreCase = true)) {
                    val responseObj = JSONObject(responseString)
                    var dataObj = responseObj
                    if (responseObj.has(PREFERENCES)) dataObj = responseObj.getJSONObject(PREFERENCES)
                    mClientHandler.post {
                        applyDelta(dataObj)
                        notifyClientListeners()
                    }
                }
            } catch (e: JSONException) {
                Log.e(TAG, "JSONException while applying updates: $e.message")
            }
        }
    }

    /**
     * Posts only when a listener is set. Only SYNC_CLIENT_SUCCESS leads to onUserDataChanged;
     * every other result is logged here and reaches no listener.
     */
    private fun notifySyncListener(result: SyncClientResult?) {
        Log.e(TAG, "notifyListener with SyncClientResult: $result")
        try {
            if (mClientHandler != null && syncListener != null) {
                mClientHandler.post {
                    if (result == SyncClientResult.SYNC_CLIENT_SUCCESS) notifyClientListeners()
                }
            }
        } catch (e: Exception) {
            Log.exception(e)
        }
    }

    @Throws(JSONException::class)
    private fun processDeltaSnapshot(deltaSnapshot: String?) {
        Log.v(TAG, "Delta snapshot received: $deltaSnapshot")
        if (deltaSnapshot != null) {
            try {
                val jdeltaSnapshot = JSONObject(deltaSnapshot)
                if (jdeltaSnapshot.has(PREFERENCES)) applyDelta(jdeltaSnapshot.getJSONObject(PREFERENCES))
            } catch (e: JSONException) {
                Log.e(TAG, "Delta snapshot error received: $deltaSnapshot")
            }
        }
    }

    /**
     * Builds a map with at most the three types movie, tvseries and album, in that insertion
     * order. A type missing from the input keeps a copy of the list already stored, and any other
     * key in the input is ignored. For example, input {"movie":["Drama"]} with a stored album
     * ["Jazz"] gives {movie:[Drama], album:[Jazz]}. The caller in synchronize then replaces the
     * whole stored map, so types outside these three are dropped.
     */
    @Throws(JSONException::class)
    fun parseGenres(genrePreferences: JSONObject): LinkedHashMap<String, List<String>> {
        val genreMap = LinkedHashMap<String, List<String>>()
        if (genrePreferences.has("movie")) {
            val jsonGenreArray = genrePreferences.getJSONArray("movie")
            val genreArray = mutableListOf<String>()
            for (i in 0 until jsonGenreArray.length()) {
                val genre = jsonGenreArray.getString(i)
                genreArray.add(genre)
            }
            Log.v(TAG, "getGenreFromPreferencesJson $genreArray")
            genreMap["movie"] = genreArray
        } else {
            // The list is copied, so changes to the returned list do not reach the stored one.
            preferenceItem.genres["movie"]?.let {
                genreMap["movie"] =
                    ArrayList<String>(it)
            }
        }
        if (genrePreferences.has("tvseries")) {
            val jsonGenreArray = genrePreferences.getJSONArray("tvseries")
            var genreArray = mutableListOf<String>()
            for (i in 0 until jsonGenreArray.length()) {
                val genre = jsonGenreArray.getString(i)
                genreArray.add(genre)
            }
            Log.v(TAG, "getGenreFromPreferencesJson $genreArray")
            genreMap["tvseries"] = genreArray
        } else {
            preferenceItem.genres["tvseries"]?.let {
                genreMap["tvseries"] =
                    ArrayList<String>(it)
            }
        }
        if (genrePreferences.has("album")) {
            val jsonGenreArray = genrePreferences.getJSONArray("album")
            var genreArray = mutableListOf<String>()
            for (i in 0 until jsonGenreArray.length()) {
                val genre = jsonGenreArray.getString(i)
                genreArray.add(genre)
            }
            Log.v(TAG, "getGenreFromPreferencesJson $genreArray")
            genreMap["album"] = genreArray
        } else {
            preferenceItem.genres["album"]?.let {
                genreMap["album"] =
                    ArrayList<String>(it)
            }
        }
        return genreMap
    }

    /**
     * Applies one setter's value after the native call. On success it copies every key present in
     * the Bundle, and each setter puts exactly the one key it sent. A conflict result throws
     * "StateIsInConflict", a database error throws "InternalDBException" and any other result
     * throws "OperationUnsuccessful". preferenceItem is left unchanged when it throws, and the
     * exception reaches the setter's caller.
     */
    private fun applySyncResult(syncResult: SyncClientResult, data: Bundle) {
        when (syncResult) {
            SyncClientResult.SYNC_CLIENT_SUCCESS -> {
                if (data.containsKey("parental_control_rating")) {
                    preferenceItem.parentalControlRating = data.getString("parental_control_rating")
                }
                if (data.containsKey("interactive_language")) {
                    preferenceItem.language = data.getString("interactive_language")
                }
                if (data.containsKey("interactive_brightness")) {
                    preferenceItem.interactiveBrightness = data.getInt("interactive_brightness")
                }
                if (data.containsKey("interactive_theme")) {
                    preferenceItem.interactiveTheme = data.getString("interactive_theme")
                }
                if (data.containsKey("subtitle_language")) {
                    preferenceItem.subtitleLanguage = data.getString("subtitle_language")
                }
                if (data.containsKey("soundtrack_language")) {
                    preferenceItem.soundtrackLanguage = data.getString("soundtrack_language")
                }
                if (data.containsKey("genre")) {
                    @Suppress("UNCHECKED_CAST")
                    val genres = data.getSerializable("genre") as HashMap<String, List<String>>
                    // The stored genres are cleared and refilled under the same lock that
                    // applyDelta and synchronize use. A setGenres call naming only "movie"
                    // therefore removes the other types locally.
                    synchronized(this) {
                        preferenceItem.genres.clear()
                        preferenceItem.genres.putAll(genres)
                    }
                }
            }
            SyncClientResult.SYNC_CLIENT_ERROR_CONFLICTS -> throw UserOperationException("StateIsInConflict")
            SyncClientResult.SYNC_CLIENT_ERROR_DB_ERROR -> throw UserOperationException("InternalDBException")
            else -> throw UserOperationException("OperationUnsuccessful")
        }
    }

    /**
     * Stores the batch and notifies on the client thread, but only when a listener is set.
     * processConflicts has already stored the same batch before calling this.
     */
    fun notifyConflicts(conflictItems: ArrayList<PreferencesConflictItem>) {
        if (mClientHandler != null && syncListener != null) {
            mClientHandler.post {
                this.conflictItems = conflictItems
                notifyClientListeners()
            }
        }
    }

    /**
     * Returns the live instance, so later deltas, syncs and setters change what the caller holds.
     */
    override fun getPreferences(): PreferenceItem = preferenceItem

    /**
     * Never lets a JSONException escape. With a "preferences" object it builds a PreferenceItem
     * from that object; without one, or on malformed JSON, it returns an empty PreferenceItem().
     */
    fun processRemoteSnapshot(remoteSnapshot: String): PreferenceItem {
        Log.v(TAG, "processRemoteSnapshot() $remoteSnapshot")
        try {
            val jremoteSnapshot = JSONObject(remoteSnapshot)
            return if (jremoteSnapshot.has(PREFERENCES)) {
                PreferenceItem(jremoteSnapshot.getJSONObject(PREFERENCES))
            } else {
                PreferenceItem()
            }
        } catch (e: JSONException) {
            Log.e(TAG, "processRemoteSnapshot() $remoteSnapshot")
            return PreferenceItem()
        }
    }

    @Throws(JSONException::class)
    fun processConflicts(conflicts: String?) {
        if (conflicts != null) {
            val jconflicts = JSONArray(conflicts)
            val conflictItems = ArrayList<PreferencesConflictItem>()
            Log.v(TAG, "getPedPreferencesConflictItem() $jconflicts")
            for (i in 0 until jconflicts.length()) {
                try {
                    val jconflictItem = jconflicts.getJSONObject(i)
                    val conflictItem: PreferencesConflictItem = PreferencesConflictItem(this, jconflictItem)
                    conflictItems.add(conflictItem)
                } catch (e: JSONException) {
                    Log.exception(e)
                }
            }
            // Stored before the strategy runs, so the field holds the batch even when KEEP_LATEST
            // resolves every item at once.
            this.conflictItems = conflictItems
            if (conflictStrategy != null) {
                when (conflictStrategy) {
                    ConflictStrategy.KEEP_LATEST -> for (conflictItem in conflictItems) {
                        // The local side wins only when its timestamp compares strictly greater
                        // than the remote one, so equal timestamps pick REMOTE_CONFLICT. For
                        // example, local 10 and remote 10 resolve to remote. Any strategy other
                        // than KEEP_LATEST or USER_DEFINED leaves the batch stored without
                        // notifying anyone.
                        if (conflictItem.localTimestamp.compareTo(conflictItem.remoteTimestamp) > 0) conflictItem.resolveConflict(ConflictResolution.LOCAL_CONFLICT) else conflictItem.resolveConflict(ConflictResolution.REMOTE_CONFLICT)
                    }
                    ConflictStrategy.USER_DEFINED -> notifyConflicts(conflictItems)
                    else -> {}
                }
            } else {
                notifyConflicts(conflictItems)
            }
        }
    }

    @Throws(JSONException::class)
    fun applyDelta(delta: JSONObject) {
        if (delta.has("interactive_theme")) {
            preferenceItem.interactiveTheme = delta.getString("interactive_theme")!!
        }
        if (delta.has("interactive_brightness")) {
            preferenceItem.interactiveBrightness = delta.getInt("interactive_brightness")
        }
        if (delta.has("interactive_language")) {
            preferenceItem.language = delta.getString("interactive_language")!!
        }
        if (delta.has("soundtrack_language")) {
            preferenceItem.soundtrackLanguage = delta.getString("soundtrack_language")!!
        }
        if (delta.has("subtitle_language")) {
            preferenceItem.subtitleLanguage = delta.getString("subtitle_language")!!
        }
        if (delta.has("parental_control_rating")) {
            preferenceItem.parentalControlRating = delta.getString("parental_control_rating")!!
        }
        if (delta.has("genre")) {
            val genre = delta.getJSONObject("genre")
            val it: Iterator<String> = genre.keys()
            while (it.hasNext()) {
                val type = it.next()
                val genres = mutableListOf<String>()
                val jsonGenres = genre.getJSONArray(type)
                for (i in 0 until jsonGenres.length()) {
                    genres.add((jsonGenres.getString(i)))
                }
                // Each type is swapped under the lock on this, which keeps it apart from the
                // whole-map clear and putAll done elsewhere.
                synchronized(this) {
                    preferenceItem.genres.remove(type)
                    preferenceItem.genres.put(type, genres)
                }
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    override fun setSyncListener(syncListener: Sync.SyncListener) {
        this.syncListener = syncListener
    }

    /**
     * Runs on RequestHandlerThread's looper, so the looper passed in must be non-null. It decodes
     * msg.what through MessageId.values(), and each branch calls the native controller in the
     * order the messages were sent.
     */
    inner class RequestHandler(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.v(TAG, "handleMessage() $msg")
            val messageId = MessageId.values()[msg.what]
            val bundle = msg.data
            when (messageId) {
                // Initialises the native controller for the PREFERENCES group, with the group name
                // in lower case as the second argument.
                MessageId.MsgInit -> if (nativeSyncController != null) {
                    Log.v(TAG, "handleMessage() $msg")
                    nativeSyncController.init(RemoteSyncAdapterManager.GroupName.PREFERENCES, RemoteSyncAdapterManager.GroupName.PREFERENCES.name.lowercase(Locale.getDefault()))
                }
                MessageId.MsgRegisterSeatAdapterOptions -> if (nativeSyncController != null) {
                    Log.v(TAG, "registerSeatAdapterOptions()")
                    nativeSyncController.registerSeatAdapterOption()
                }
                // Fetches the stored value for the bundled key and passes it to notifyListener as
                // "RESPONSE". A null response is dropped there.
                MessageId.MsgGetValue -> if (nativeSyncController != null) {
                    val response = nativeSyncController.seatAdapterGet(bundle.getString(KEY))
                    val responseBundle = Bundle()
                    responseBundle.putString("RESPONSE", response)
                    notifyListener(responseBundle)
                }
                // Sends the conflict JSON and the chosen side's JSON to the native layer. On
                // success, any delta is applied on this thread before the listener is notified. A
                // result object without "sync_client_result" produces no notification.
                MessageId.MsgResolveConflicts -> if (nativeSyncController != null) {
                    try {
                        val syncResult = nativeSyncController.seatAdapterResolveConflict(bundle.getString(CONFLICT_ITEM), bundle.getString(VALUE))
                        var jSyncResult: JSONObject?
                        jSyncResult = JSONObject(syncResult!!)
                        if (jSyncResult.has(SYNC_CLIENT_RESULT)) {
                            Log.v(TAG, "sync result code: " + jSyncResult.getInt(SYNC_CLIENT_RESULT))
                            // The integer must be a valid SyncClientResult ordinal, and the catch
                            // below handles only JSONException.
                            val result = SyncClientResult.values()[jSyncResult.getInt(SYNC_CLIENT_RESULT)]
                            when (result) {
                                SyncClientResult.SYNC_CLIENT_SUCCESS -> {
                                    if (jSyncResult.has(DELTA)) {
                                        processDeltaSnapshot(jSyncResult.getString(DELTA))
                                    }
                                    notifySyncListener(result)
                                }
                                else -> notifySyncListener(result)
                            }
                        }
                    } catch (e: JSONException) {
                        Log.exception(e)
                    }
                }
                // Unlike the other branches, this uses !! on the controller instead of a null
                // check.
                MessageId.MsgSync -> try {
                    val syncResult = nativeSyncController!!.seatAdapterSync()
                    val syncResultObj = JSONObject(syncResult!!)
                    Log.v(TAG, "sync result code: $syncResultObj")
                    if (syncResultObj.has(SYNC_CLIENT_RESULT)) {
                        Log.v(TAG, "sync result code: " + syncResultObj.getInt(SYNC_CLIENT_RESULT))
                        val result = SyncClientResult.values()[syncResultObj.getInt(SYNC_CLIENT_RESULT)]
                        when (result) {
                            SyncClientResult.SYNC_CLIENT_SUCCESS -> {
                                if (syncResultObj.has(DELTA)) {
                                    processDeltaSnapshot(syncResultObj.getString(DELTA))
                                }
                                notifySyncListener(result)
                            }
                            // A conflict result does not call notifySyncListener. The listener
                            // hears about the conflicts only through notifyConflicts, and only
                            // when the strategy is null or USER_DEFINED.
                            SyncClientResult.SYNC_CLIENT_ERROR_CONFLICTS -> processConflicts(nativeSyncController.seatAdapterGetConflicts())
                            else -> notifySyncListener(result)
                        }
                    }
                } catch (e: JSONException) {
                    Log.exception(e)
                }
            }
        }
    }

    /**
     * Runs at background priority. requestHandler stays null until onLooperPrepared runs on the
     * new thread. The enqueue methods and onLooperPrepared synchronize on this thread object, so
     * each message is either added to pendingMessages before the drain or sent directly after it,
     * and none is left in the list.
     */
    inner class RequestHandlerThread : HandlerThread(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND) {
        var requestHandler: RequestHandler? = null

        // messages queued until the looper of this thread is prepared
        private val pendingMessages = ArrayList<Message>()
        /**
         * Queues a MsgSync with no data. Its result reaches the listener asynchronously, unlike
         * the outer synchronize().
         */
        @Synchronized
        fun sync() {
            val syncMessage = Message()
            syncMessage.what = MessageId.MsgSync.ordinal
            if (requestHandler != null) {
                requestHandler!!.sendMessage(syncMessage)
            } else {
                pendingMessages.add(syncMessage)
            }
        }

        @Synchronized
        fun resolveConflicts(data: Bundle) {
            val conflictMessage = Message()
            conflictMessage.what = MessageId.MsgResolveConflicts.ordinal
            conflictMessage.data = data
            if (requestHandler != null) {
                requestHandler!!.sendMessage(conflictMessage)
            } else {
                pendingMessages.add(conflictMessage)
            }
        }

        @Synchronized
        fun getPreferences(key: String) {
            val getMessage = Message()
            getMessage.what = MessageId.MsgGetValue.ordinal
            val bundle = Bundle()
            bundle.putString(KEY, key)
            getMessage.data = bundle
            if (requestHandler != null) {
                requestHandler!!.sendMessage(getMessage)
            } else {
                pendingMessages.add(getMessage)
            }
        }

        @Synchronized
        fun registerAdapterOptions() {
            val registerMessage = Message()
            registerMessage.what = MessageId.MsgRegisterSeatAdapterOptions.ordinal
            if (requestHandler != null) {
                requestHandler!!.sendMessage(registerMessage)
            } else {
                pendingMessages.add(registerMessage)
            }
        }

        @Synchronized
        fun nativeInit() {
            val initMessage = Message()
            initMessage.what = MessageId.MsgInit.ordinal
            if (requestHandler != null) {
                requestHandler!!.sendMessage(initMessage)
            } else {
                pendingMessages.add(initMessage)
            }
        }

        /**
         * Removes queued messages of all five ids that have not yet been handled. It does not
         * touch pendingMessages and does not quit the looper.
         */
        fun cleanup() {
            if (requestHandler != null) {
                requestHandler!!.removeMessages(MessageId.MsgRegisterSeatAdapterOptions.ordinal)
                requestHandler!!.removeMessages(MessageId.MsgSync.ordinal)
                requestHandler!!.removeMessages(MessageId.MsgResolveConflicts.ordinal)
                requestHandler!!.removeMessages(MessageId.MsgGetValue.ordinal)
                requestHandler!!.removeMessages(MessageId.MsgInit.ordinal)
            }
        }

        @Synchronized
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            requestHandler = RequestHandler(looper)
            Log.v(TAG, "onLooperPrepared().. " + requestHandler + ": MessageQueue size: " + pendingMessages.size)
            while (!pendingMessages.isEmpty()) {
                if (requestHandler != null) {
                    requestHandler!!.sendMessage(pendingMessages.removeAt(0))
                }
            }
        }
    }

    /**
     * @param favoriteGenres user's preferred genres, map with key = genre type ("movie","album"),
     *               value - array of preferred genres for that type
     * @brief sets user's preferences for movies,tv series & albums
     */
    override fun setGenres(favoriteGenres: Map<String, List<String>>) {
        // Sends {"genre":{...}} under the "preferences" key on the caller's thread. For example,
        // {"movie":["Action"]} becomes {"genre":{"movie":["Action"]}}. On success, applySyncResult
        // replaces the whole stored genre map with the given one. Nothing happens when the native
        // controller is null.
        val bundle = Bundle()
        // A HashMap copy of the given map is stored, so any Map implementation is accepted.
        bundle.putSerializable("genre", HashMap<String, List<String>>(favoriteGenres))
        Log.v(TAG, "setGenres " + getGenrePreferencesJson(favoriteGenres))
        if (nativeSyncController != null) {
            val syncResult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, getGenrePreferencesJson(favoriteGenres))
            applySyncResult(syncResult!!, bundle)
        }
    }

    /**
     * @param brightness brightness value
     * @brief sets the interactive brightness
     */
    override fun setInteractiveBrightness(brightness: Int) {
        // Sends {"interactive_brightness":n} with no range check on n. The Bundle key matches the
        // one applySyncResult reads, so the local value changes only after the native layer
        // reports success.
        val data = Bundle()
        data.putInt("interactive_brightness", brightness)
        if (nativeSyncController != null) {
            val changedValue = JSONObject()
            changedValue.put("interactive_brightness", brightness)
            val syncReult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, changedValue.toString())
            applySyncResult(syncReult!!, data)
        }
    }

    /**
     * @param iso ISO code of the user setup as default interactive
     *            language
     * @brief defines the language settings across the user's IFE environment.
     */
    override fun setLanguage(iso: String) {
        // Follows the same pattern as setInteractiveBrightness, under the "interactive_language"
        // key, which applySyncResult copies into preferenceItem.language.
        val bundle = Bundle()
        bundle.putString("interactive_language", iso)
        if (nativeSyncController != null) {
            val changedValue = JSONObject()
            changedValue.put("interactive_language", iso)
            val syncResult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, changedValue.toString())
            applySyncResult(syncResult!!, bundle)
        }
    }

    /**
     * @param theme the theme of the user's IFE interface
     * @brief this defines the theme/background of the interactive gui.
     */
    override fun setInteractiveTheme(theme: String) {
        // Follows the same one-key pattern under "interactive_theme"; a non-success result throws
        // before the local theme changes.
        val bundle = Bundle()
        bundle.putString("interactive_theme", theme)
        if (nativeSyncController != null) {
            val changedValue = JSONObject()
            changedValue.put("interactive_theme", theme)
            val syncResult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, changedValue.toString())
            applySyncResult(syncResult!!, bundle)
        }
    }

    /**
     * @param iso ISO code of the user setup as default soundtrack
     *            language
     * @brief defines the soundtrack language of the user's IFE environment.
     */
    override fun setSoundtrackLanguage(iso: String) {
        // Follows the same one-key pattern under "soundtrack_language".
        val bundle = Bundle()
        bundle.putString("soundtrack_language", iso)
        if (nativeSyncController != null) {
            val changedValue = JSONObject()
            changedValue.put("soundtrack_language", iso)
            val syncReult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, changedValue.toString())
            applySyncResult(syncReult!!, bundle)
        }
    }

    /**
     * @param iso ISO code defining the language of the user preferred
     *            subtitle
     * @brief defines the subtitle language of the user's IFE environment
     */
    override fun setSubtitleLanguage(iso: String) {
        // Follows the same one-key pattern under "subtitle_language".
        val bundle = Bundle()
        bundle.putString("subtitle_language", iso)
        if (nativeSyncController != null) {
            val changedValue = JSONObject()
            changedValue.put("subtitle_language", iso)
            val syncResult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, changedValue.toString())
            applySyncResult(syncResult!!, bundle)
        }
    }

    // not supported by this controller, does nothing
    override fun setField(field: String, `object`: Any) {}
    /**
     * Returns a copy, so callers can change it freely, and returns an empty list when no movie
     * genres are stored. The two getters below follow the same rule for "tvseries" and "album".
     */
    override fun getMovieGenreReferenceList(): ArrayList<String> {
            if (preferenceItem.genres.containsKey("movie")) {
                val it = preferenceItem.genres["movie"]
                val genre: ArrayList<String> = ArrayList<String>(it)
                return genre
            }
            return ArrayList<String>()
        }
    override fun getTvSeriesGenreReferenceList(): ArrayList<String> {
            if (preferenceItem.genres.containsKey("tvseries")) {
                val it = preferenceItem.genres["tvseries"]
                val genre: ArrayList<String> = ArrayList<String>(it)
                return genre
            }
            return ArrayList<String>()
        }
    override fun getAlbumGenreReferenceList(): ArrayList<String> {
            if (preferenceItem.genres.containsKey("album")) {
                val it = preferenceItem.genres["album"]
                return ArrayList<String>(it)
            }
            return ArrayList<String>()
        }

    /**
     * @param rating the parental control rating associated with a user
     * @brief sets the parental control rating associated with this user
     */
    override fun setParentalControlRating(rating: String) {
        // Follows the same one-key pattern under "parental_control_rating"; the stored rating
        // changes only after the native layer reports success.
        val bundle = Bundle()
        bundle.putString("parental_control_rating", rating)
        if (nativeSyncController != null) {
            val changedValue = JSONObject()
            changedValue.put("parental_control_rating", rating)
            val syncResult = nativeSyncController.seatAdapterSetKeyValue(PREFERENCES, changedValue.toString())
            applySyncResult(syncResult!!, bundle)
        }
    }

    /**
     * @brief Processes pending conflicts, or synchronizes the latest user preferences on the
     * current device.
     */
    override fun synchronize() {
        // Runs entirely on the caller's thread, unlike the queued MsgSync. Pending conflicts are
        // processed instead of syncing, and a JSONException from processConflicts is not caught
        // here. Otherwise the sync's delta is a nested JSON string whose "preferences" object is
        // read field by field, and genres go through parseGenres and replace the whole stored map.
        if (nativeSyncController != null) {
            if (nativeSyncController.seatAdapterHasConflicts()) {
                processConflicts(nativeSyncController.seatAdapterGetConflicts())
            } else {
                val result = nativeSyncController.seatAdapterSync()
                try {
                    val jres = JSONObject(result!!)
                    var preferences = JSONObject()
                    // optString yields an empty string when "delta" is absent, so the test also
                    // covers that case. Without a delta, preferences stays an empty object and no
                    // field changes.
                    if (jres.optString(DELTA).length > 0) {
                        Log.v(TAG, "updatePreferenceItem: " + jres.optString(DELTA))
                        // A delta without a "preferences" object throws here and is caught below,
                        // so no field is updated and the listener is not called.
                        preferences = JSONObject(jres.getString(DELTA)).getJSONObject(PREFERENCES)
                    }
                    if (preferences.has("parental_control_rating")) {
                        preferenceItem.parentalControlRating = preferences.getString("parental_control_rating")
                        Log.v(TAG, preferenceItem.parentalControlRating)
                    }
                    if (preferences.has("interactive_language")) {
                        preferenceItem.language = preferences.getString("interactive_language")
                        Log.v(TAG, preferenceItem.language)
                    }
                    if (preferences.has("interactive_brightness")) {
                        preferenceItem.interactiveBrightness = preferences.getInt("interactive_brightness")
                        Log.v(TAG, preferenceItem.interactiveBrightness.toString())
                    }
                    if (preferences.has("interactive_theme")) {
                        preferenceItem.interactiveTheme = preferences.getString("interactive_theme")
                        Log.v(TAG, preferenceItem.interactiveTheme)
                    }
                    if (preferences.has("subtitle_language")) {
                        preferenceItem.subtitleLanguage = preferences.getString("subtitle_language")
                        Log.v(TAG, preferenceItem.subtitleLanguage)
                    }
                    if (preferences.has("soundtrack_language")) {
                        preferenceItem.soundtrackLanguage = preferences.getString("soundtrack_language")
                        Log.v(TAG, preferenceItem.soundtrackLanguage)
                    }
                    if (preferences.has("genre")) {
                        val genrePreferences = preferences.getJSONObject("genre")
                        val genreMap = parseGenres(genrePreferences)
                        synchronized(this) {
                            preferenceItem.genres.clear()
                            preferenceItem.genres.putAll(genreMap)
                        }
                        Log.v(TAG, "" + preferenceItem.genres.entries)
                    }
                    // Called directly on the caller's thread, not through mClientHandler, even
                    // when the delta changed nothing.
                    syncListener?.onUserDataChanged()
                } catch (e: JSONException) {
                    Log.exception(e)
                    Log.e(TAG, e.message)
                }
            }
        }
    }

    /**
     * Asks the native layer for the snapshots of the given conflict. Only a success result with
     * "remote_snapshot" produces a filled item. Any exception in the block, including from the !!
     * checks, is logged, so the caller always receives a PreferenceItem, empty on every other
     * path.
     */
    override fun getRemotePreferences(conflictJsonItem: String): PreferenceItem {
        var remoteSnapshot = PreferenceItem()
        try {
            val data = nativeSyncController!!.seatAdapterGetConflictSnapshots(conflictJsonItem)
            val jseatAdapterGetConflictSnapshots = JSONObject(data!!)
            if (jseatAdapterGetConflictSnapshots.has(SYNC_CLIENT_RESULT)) {
                Log.v(TAG, "sync result code: " + jseatAdapterGetConflictSnapshots.getInt(SYNC_CLIENT_RESULT))
                val result = SyncClientResult.values()[jseatAdapterGetConflictSnapshots.getInt(SYNC_CLIENT_RESULT)]
                when (result) {
                    SyncClientResult.SYNC_CLIENT_SUCCESS -> if (jseatAdapterGetConflictSnapshots.has("remote_snapshot")) {
                        remoteSnapshot = processRemoteSnapshot(jseatAdapterGetConflictSnapshots.getString("remote_snapshot"))
                        Log.v(TAG, "remoteSnapshot() $remoteSnapshot")
                    }
                    else -> {}
                }
            }
        } catch (e: Exception) {
            Log.exception(e)
        }
        return remoteSnapshot
    }

    /**
     * Only SEAT adapters matter here. Their option registration is queued on the request thread,
     * so it runs after any earlier queued native init.
     */
    override fun onAdapterRegistered(type: RemoteSyncAdapterManager.Type, seatLayoutId: Int, remoteSyncAdapter: IRemoteSyncAdapter) {
        when (type) {
            RemoteSyncAdapterManager.Type.SEAT -> if (requestHandlerThread != null) {
                Log.v(TAG, "registerSeatAdapterOptions()")
                requestHandlerThread.registerAdapterOptions()
            }
            else -> {}
        }
    }

    /**
     * Unregistration runs at once on the calling thread and is not queued like registration; a
     * null type falls into the empty branch.
     */
    override fun onAdapterUnregistered(type: RemoteSyncAdapterManager.Type?, seatLayoutId: Int, adapterController: IRemoteSyncAdapter?) {
        when (type) {
            RemoteSyncAdapterManager.Type.SEAT -> if (nativeSyncController != null) {
                nativeSyncController.unregisterSeatAdapterOption()
            }
            else -> {}
        }
    }

    /**
     * Sets the strategy used for conflicts detected during the sync operation
     *
     * @param strategy conflict strategy
     */
    override fun setConflictStrategy(strategy: ConflictStrategy) {
        // Applies only to conflict batches processed after the call; a batch already delivered
        // keeps the handling it received.
        conflictStrategy = strategy
    }

    /**
     * @param conflictItem conflict item
     * @param conflictResolution select the option to resolve the conflict
     * @brief This resolves the conflict for the item that has been passed in.
     */
    override fun resolveConflict(conflictItem: ConflictItem, conflictResolution: ConflictResolution) {
        val data = Bundle()
        val requestHandlerThread = requestHandlerThread
        when (conflictResolution) {
            ConflictResolution.LOCAL_CONFLICT -> {
                val pedConflictItem = conflictItem as PreferencesConflictItem
                data.putString(CONFLICT_ITEM, pedConflictItem.conflictJsonItem)
                data.putString(VALUE, pedConflictItem.localJsonItem.toString())
                requestHandlerThread?.resolveConflicts(data)
            }
            ConflictResolution.REMOTE_CONFLICT -> {
                val pedConflictItem = conflictItem as PreferencesConflictItem
                data.putString(CONFLICT_ITEM, pedConflictItem.conflictJsonItem)
                data.putString(VALUE, pedConflictItem.remoteJsonItem.toString())
                requestHandlerThread?.resolveConflicts(data)
            }
            ConflictResolution.MERGE_DUPLICATE -> throw UnsupportedOperationException("Unsupported Operation exception")
            ConflictResolution.MERGE_UNIQUE -> throw UnsupportedOperationException("Unsupported Operation exception")
            else -> {
            }
        }
    }

    companion object {
        private val TAG: String = "PreferencesController"

        @Throws(JSONException::class)
        fun getGenrePreferencesJson(genres: Map<String, List<String>>): String {
            val genreObj = JSONObject()
            try {
                val genreObject = JSONObject()
                for ((key, value) in genres) {
                    val genreArray = JSONArray()
                    for (option in value) {
                        genreArray.put(option)
                    }
                    genreObject.put(key, genreArray)
                }
                genreObj.put("genre", genreObject)
                Log.v(TAG, "getGenrePreferencesJson $genreObj")
            } catch (e: JSONException) {
                throw e
            }
            return genreObj.toString()
        }
    }

    /**
     * Order matters here. The controller and the empty PreferenceItem exist before any message can
     * use them. The thread is started and MsgInit is queued first, so on the single looper, in
     * FIFO order, native init runs before the seat registration and the initial "preferences"
     * fetch queued after it.
     */
    init {
        Log.v(TAG, "Creating Ped controller")
        nativeSyncController = NativeSyncController(context)
        preferenceItem = PreferenceItem()
        if (Thread.currentThread().id != -1L) {
            // Handler() binds to the current thread's looper, so the branch chooses between the
            // constructing thread's looper and the main looper and never creates a Handler on a
            // thread without one.
            if (Looper.myLooper() != null) mClientHandler = Handler() else mClientHandler = Handler(Looper.getMainLooper())
        }
        RemoteSyncAdapterManager.getInstance().setRemoteAdapterRegisteredListener(RemoteSyncAdapterManager.GroupName.PREFERENCES, this)
        requestHandlerThread = RequestHandlerThread()
        // start() may return before the looper is prepared. nativeInit then lands in
        // pendingMessages and is still sent first by onLooperPrepared.
        requestHandlerThread!!.start()
        requestHandlerThread!!.nativeInit()

        // this call will return the list of available adapters
        val nameMap = RemoteSyncAdapterManager.getInstance().getAdapter(RemoteSyncAdapterManager.GroupName.PREFERENCES)

        // The map's keys are adapter types; registration is queued once for each SEAT key, and an
        // empty or null map queues nothing.
        if (nameMap != null && !nameMap.isEmpty()) {
            for (type in nameMap.keys) {
                if (type === RemoteSyncAdapterManager.Type.SEAT) {
                    Log.v(TAG, "registerSeatAdapterOptions()")
                    requestHandlerThread!!.registerAdapterOptions()
                }
            }
        }
        // Queues the initial fetch of the stored "preferences" value, which notifyListener applies
        // to preferenceItem before notifying the listener.
        requestHandlerThread!!.getPreferences(PREFERENCES)
    }
}
