/*
 * Acts as a function object that continues an asynchronous service call: kind picks the branch,
 * and first, second and third hold the values captured when the call started. Kind 0 merges
 * bookmarks fetched from the seat with the local ones, saves the merge when it changed, and
 * reports it. Kind 1 turns a fetched configuration into login fields and starts the seat login,
 * and the other kinds forward to SfmcPlugin. The argument is the result of the awaited call. Every
 * cast throws ClassCastException if the captured values do not match the chosen kind.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.ixrezo.SeatBookmarkV1
import aero.panasonic.inflight.services.ixrezo.SeatLoginV1
import android.content.Context
import android.util.Log
import io.flutter.plugin.common.MethodChannel
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.sfmc.SfmcPlugin
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.IxreZoError

class ServiceResultContinuation(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
    private val third: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                // For kind 0, first is the context used for preferences, second the local bookmark
                // list, and third a callback that takes a Kotlin Result.
                val context = first as Context
                val localBookmarks = second as ArrayList<SeatBookmarkV1.Bookmark>
                val callback = third as (Result<Any?>) -> Unit
                val result = arg as BaseResult<*>
                when (result) {
                    is SuccessResult -> {
                        val remoteBookmarks = result.value as List<SeatBookmarkV1.Bookmark>
                        IxreZoManager.instance
                        val bookmarks: List<SeatBookmarkV1.Bookmark>
                        // An empty remote list leaves the local bookmarks unmerged and unsaved,
                        // only trimmed to 30.
                        if (remoteBookmarks.isNotEmpty()) {
                            // Keyed by media URI; a remote bookmark replaces a local one only when it is newer.
                            val merged = LinkedHashMap<String, SeatBookmarkV1.Bookmark>()
                            for (bookmark in localBookmarks) {
                                // Bookmarks with a null or empty media URI are left out of the
                                // merge; among local duplicates the later one wins because it
                                // overwrites the key.
                                val mediaUri = bookmark.mediaUri?.takeIf { it.isNotEmpty() } ?: continue
                                merged[mediaUri] = bookmark
                            }
                            var updated = false
                            for (bookmark in remoteBookmarks) {
                                val mediaUri = bookmark.mediaUri?.takeIf { it.isNotEmpty() } ?: continue
                                val existing = merged[mediaUri]
                                // Ties keep the local copy: with local lastUpdated 100 and remote
                                // 100 the local one stays and updated is not set, while a remote
                                // 101 replaces it.
                                if (existing != null && existing.lastUpdated >= bookmark.lastUpdated) {
                                    continue
                                }
                                merged[mediaUri] = bookmark
                                updated = true
                            }
                            // Sorting with BookmarkComparator happens before the cut, so the 30
                            // kept are the first 30 in that order, not in insertion order.
                            bookmarks = merged.values.sortedWith(BookmarkComparator()).take(30)
                            // Preferences are written only when some remote bookmark was added or
                            // replaced a local one, so an unchanged fetch causes no write.
                            if (updated) {
                                Log.i(
                                    "in_flight_manager",
                                    "\u30d6\u30c3\u30af\u30de\u30fc\u30af\u306b\u66f4\u65b0\u304c\u3042\u3063\u305f\u305f\u3081\u3001\u30ed\u30fc\u30ab\u30eb\u306b\u4fdd\u5b58\u3057\u307e\u3059"
                                )
                                val array = JSONArray()
                                for (bookmark in bookmarks) {
                                    array.put(bookmark.toJson())
                                }
                                val sharedPreferences = context.getSharedPreferences("InFlightPref", Context.MODE_PRIVATE)
                                // The saved value is a JSON array of each kept bookmark's toJson
                                // form, stored under Bookmark.bookmark in InFlightPref; apply
                                // updates memory at once and writes to disk asynchronously.
                                sharedPreferences.edit().putString("Bookmark.bookmark", array.toString()).apply()
                            }
                        } else {
                            bookmarks = localBookmarks.take(30)
                        }
                        callback.invoke(Result.success(bookmarks))
                    }
                    is Failure<*> -> {
                        // A failed fetch is reported as a failure whose message embeds the error;
                        // the local bookmarks are not returned in that case.
                        val error = result.error
                        Log.e("in_flight_manager", "getInFlightBookmarks failed: $error")
                        callback.invoke(
                            Result.failure<List<SeatBookmarkV1.Bookmark>>(
                                Exception("getInFlightBookmarks failed: $error")
                            )
                        )
                    }
                }
                Unit
            }
            1 -> {
                // For kind 1, first is the manager, second the result callback, and third the
                // frequent flyer number as plain text.
                val manager = first as IxreZoManager
                val callback = second as (BaseResult<*>) -> Any?
                val frequentFlyerNumber = third as String
                val result = arg as BaseResult<*>
                when (result) {
                    is SuccessResult -> {
                        val config = result.value as JSONObject?
                        val authFields: Array<String>? = run {
                            if (config == null) {
                                return@run null
                            }
                            val authFieldsPed = config.optJSONObject("auth_fields_ped")
                            if (authFieldsPed == null) {
                                Objects.toString(config.opt("auth_fields_ped"))
                                return@run null
                            }
                            if (!authFieldsPed.has("fields")) {
                                return@run null
                            }
                            val fieldArray = authFieldsPed.optJSONArray("fields")
                            if (fieldArray == null || fieldArray.length() == 0) {
                                Objects.toString(authFieldsPed.opt("fields"))
                                return@run null
                            }
                            val length = fieldArray.length()
                            val names = ArrayList<String>(length)
                            for (i in 0 until length) {
                                val name: String? = fieldArray.optString(i)
                                if (name == null) {
                                    Objects.toString(fieldArray.opt(i))
                                    return@run null
                                }
                                names.add(name)
                            }
                            names.toTypedArray()
                        }
                        if (authFields != null) {
                            // Every auth field starts with an empty value, and the ordered map
                            // keeps the config's field order.
                            val loginFields: MutableMap<String, String> = LinkedHashMap()
                            for (field in authFields) {
                                loginFields[field] = ""
                            }
                            // The frequent flyer number is sent as the first 20 hex digits of its SHA-256 digest.
                            var hashedNumber = ""
                            try {
                                val digest = MessageDigest.getInstance("SHA-256")
                                val bytes = frequentFlyerNumber.toByteArray(Charsets.UTF_8)
                                val hash = digest.digest(bytes)
                                // The hex text carries no leading zeros, so a digest that begins
                                // with zero bits yields fewer than 64 digits before the cut to 20.
                                val hex = BigInteger(1, hash).toString(16)
                                hashedNumber = hex.take(20)
                            } catch (e: NoSuchAlgorithmException) {
                                Log.e("in_flight_manager", "getSha256Hash failed", e)
                            }
                            // This key is set after the config's fields, so a config field with
                            // the same name has its value replaced by the hash.
                            loginFields["frequent_flyer.frequent_flyer_number"] = hashedNumber
                            loginFields.toString()
                            // The login result goes to callback as it is (kind 1 of CallbackDispatcher).
                            val loginCallback = callback
                            val ixreZo = manager.ixreZo
                            var seatLogin: SeatLoginV1? = null
                            if (ixreZo != null) {
                                seatLogin = ixreZo.seatLogin
                            }
                            // With no ixreZo, or no seatLogin on it, the callback receives a
                            // failedOthers error instead of a login attempt.
                            if (ixreZo == null) {
                                loginCallback.invoke(
                                    Failure(
                                        IxreZoError(
                                            "001-0513",
                                            "Failed others",
                                            mapOf("type" to "failedOthers")
                                        )
                                    )
                                )
                            } else {
                                // SeatLoginListener receives the callback and the manager; an
                                // exception thrown by login itself is passed to the callback as a
                                // Failure.
                                val listener = SeatLoginListener(loginCallback, manager)
                                if (seatLogin != null) {
                                    try {
                                        seatLogin.login(loginFields, listener)
                                    } catch (e: Exception) {
                                        e.toString()
                                        loginCallback.invoke(Failure(e))
                                    }
                                } else {
                                    loginCallback.invoke(
                                        Failure(
                                            IxreZoError(
                                                "001-0513",
                                                "Failed others",
                                                mapOf("type" to "failedOthers")
                                            )
                                        )
                                    )
                                }
                            }
                        } else {
                            // A config without usable auth fields ends the flow with an error
                            // rather than logging in with only the frequent flyer number.
                            callback.invoke(Failure(IxreZoError("001-0513", "No code other", null)))
                        }
                    }
                    is Failure<*> -> {
                        // A failed config fetch is passed on to the callback unchanged.
                        callback.invoke(result)
                    }
                }
                Unit
            }
            // Kind 2 passes the two captured strings, the channel result and the awaited Identity
            // to setIdentityAttribute.
            2 -> SfmcPlugin.setIdentityAttribute(
                first as String,
                second as String,
                third as MethodChannel.Result,
                arg as Identity
            )
            else -> SfmcPlugin.registerInboxListener(
                first as InboxMessageManager.InboxResponseListener,
                second as SfmcPlugin,
                third as MethodChannel.Result,
                arg as PushModuleInterface
            )
        }
    }
}
