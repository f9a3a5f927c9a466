/*
 * Each instance adapts one callback shape to a plain (Any?) -> Any? function. The integer kind,
 * fixed at construction, picks one branch, and every call to invoke runs that branch. A branch
 * casts the captured object and the incoming value to the types it expects and forwards them, so a
 * mismatched pair fails with ClassCastException only when the function is called. The branches
 * cover result callbacks, host replies, a session-data corruption handler, a message hand-off and
 * a preferences trim.
 */
package com.accenture.flutter_ifc

import aero.panasonic.inflight.services.metadata.v2.Metadata
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import android.util.Log
import app.inflight.manager.ResultHandler
import com.accenture.flutter_jal_auth.JalAuthPlugin
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.sessions.F
import com.google.firebase.sessions.G_2
import com.salesforce.marketingcloud.sfmc.FlutterSfmcMessagingService
import d4.i
import app.inflight.manager.ResultHandler as ResultCallback
import unnamed.AuthorizationPlatformResponse
import unnamed.LogoutResponse
import unnamed.FlutterIfcHost as PigeonReplyHandler

class CallbackDispatcher(captured: Any?, kind: Int): (Any?)->Any? {
    private val kind_ = kind
    private val captured_ = captured

    @Suppress("UNCHECKED_CAST")
    private val dispatch_: (Any?) -> Any? = when (kind_) {
        0 -> {value: Any? ->
            val callback = captured_ as ResultCallback
            val error = value as Metadata.Error
            // Kind 0 wraps the raw metadata error in Failure, so the callback receives the same
            // result type that the listeners use.
            callback.invoke(Failure(error))
            Unit
        }
        1 -> {value: Any? ->
            val handler = captured_ as ResultHandler
            val loginResult = value as BaseResult<*>
            handler.invoke(loginResult)
            Unit
        }
        2 -> {value: Any? ->
            val replyHandler = captured_ as PigeonReplyHandler<AuthorizationPlatformResponse?>
            val response = value as AuthorizationPlatformResponse
            // Kinds 2 and 3 finish the activity started with request code 1 or 2 before replying
            // success to the host.
            JalAuthPlugin.mainActivity.finishActivity(1)
            replyHandler.invoke(Result.success(response))
            Unit
        }
        3 -> {value: Any? ->
            val replyHandler = captured_ as PigeonReplyHandler<LogoutResponse?>
            val response = value as LogoutResponse
            JalAuthPlugin.mainActivity.finishActivity(2)
            replyHandler.invoke(Result.success(response))
            Unit
        }
        4 -> {value: Any? ->
            val callback = captured_ as ResultCallback
            val response = value as AuthorizationPlatformResponse
            // Kind 4 uses request code 0 and a safe call, so the callback still runs when
            // mainActivity is null.
            JalAuthPlugin.mainActivity?.finishActivity(0)
            callback.invoke(Result.success(response))
            Unit
        }
        5 -> {value: Any? ->
            val sessionHolder = captured_ as G_2
            val exception = value as CorruptionException
            Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
            // Unlike kinds 0 to 4, which return Unit, kinds 5 and 6 return whatever F(...) and
            // f(...) produce.
            F(sessionHolder.a.a(null), null, null)
        }
        6 -> {value: Any? ->
            val message = captured_ as RemoteMessage
            val isWorkerProcess = value as Boolean?
            FlutterSfmcMessagingService.f(message, isWorkerProcess)
        }
        7 -> {value: Any? ->
            val storage = captured_ as i
            val preferences = value as MutablePreferences
            // Kind 7 keeps each Set entry only if it contains storage.b(now) and stores the number
            // of kept entries under i.c. For example, if two of three set entries contain the
            // value, those two become one-element sets, the third is removed, and i.c becomes 2.
            val key = i.c
            var cnt = 0L
            for (e in preferences.asMap()) {
                val k = e.key
                val v = e.value
                if (v is Set<*>) {
                    // storage.b is called again for every Set entry, each time with the current
                    // clock.
                    val tmp = storage.b(System.currentTimeMillis())
                    if ((v as Set<String>).contains(tmp)) {
                        cnt++
                        preferences[k as Preferences.Key<Set<String>>] = setOf(tmp)
                    } else {
                        preferences.remove(k)
                    }
                }
            }
            // When no entry is kept, the count key is removed instead of being stored as zero.
            if (cnt == 0L) {
                preferences.remove(key)
            } else {
                preferences[key] = cnt
            }
            // The preferences are edited in place, and the lambda itself returns null.
            null
        }
        else -> {element: Any? -> if (element === captured_) "(this Collection)" else element.toString()}
    }

    /**
     * Every call is forwarded unchanged to the branch chosen at construction.
     */
    override fun invoke(p0: Any?): Any? = dispatch_(p0)
}
