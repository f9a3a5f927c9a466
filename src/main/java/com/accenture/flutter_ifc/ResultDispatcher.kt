/*
 * Acts as one function object whose behaviour is picked by the integer kind fixed at construction,
 * so a single class can stand in for several different callbacks. Each branch casts the argument
 * to the type it needs, then forwards it to a plugin or service routine, returns a constant, or
 * filters the value.
 */
package com.accenture.flutter_ifc

import android.util.Log
import androidx.datastore.core.CorruptionException
import com.google.firebase.sessions.settings.SessionConfigsDefaults
import com.salesforce.marketingcloud.sfmc.FlutterSfmcPlugin
import com.salesforce.marketingcloud.sfmc.SfmcPlugin
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import to.bullet.device_calendar_plus_android.EventsService
import to.bullet.device_calendar_plus_android.PermissionService

class ResultDispatcher(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> Unit
            1 -> {
                // Kind 1 logs the corruption and yields the session-config defaults as the
                // replacement value.
                val e = arg as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", e)
                SessionConfigsDefaults.DEFAULT
            }
            2 -> FlutterSfmcPlugin.onResult(arg as Result<*>)
            3 -> FlutterSfmcPlugin.onAsyncResult(arg as Result<*>)
            4 -> FlutterSfmcPlugin.onCallResult(arg as Result<*>)
            5 -> SfmcPlugin.onPushModuleReady(arg as PushModuleInterface)
            6 -> {
                val element = arg as CoroutineContext.Element
                // Yields the element when it is a CoroutineDispatcher, and null for any other
                // context element.
                element as? CoroutineDispatcher
            }
            // Kind 7 converts through EventsService, while every unmatched kind, negatives
            // included, falls through to PermissionService.
            7 -> EventsService.convert(arg as String)
            else -> PermissionService.convert(arg as String)
        }
    }
}
