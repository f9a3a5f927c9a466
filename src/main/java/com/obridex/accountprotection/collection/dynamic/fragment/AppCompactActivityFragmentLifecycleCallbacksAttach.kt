/*
 * Turns each fragment attach into a "fragment_load" InteractionEvent whose value is
 * "package.FragmentSimpleName", and sends it to the EventSink. A key made of that value plus the
 * millisecond timestamp goes into processedEvents, so the same attach seen again within the same
 * millisecond is logged and dropped. After each accepted event, stale keys are pruned so the set
 * stays small.
 */
package com.obridex.accountprotection.collection.dynamic.fragment

import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import unnamed.EventSink
import unnamed.InteractionEvent

@Keep
class AppCompactActivityFragmentLifecycleCallbacksAttach(collectorCallback: EventSink) :
    FragmentManager.FragmentLifecycleCallbacks() {

    private var collectorCallback: EventSink = collectorCallback
    private val processedEvents = mutableSetOf<String>()

    // Drops keys whose timestamp suffix is more than 10 ms older than currentTime
    private fun cleanupOldEvents(currentTime: Long) {
        processedEvents.removeAll { event ->
            val eventTime = event.split("_").lastOrNull()?.toLongOrNull() ?: 0L
            eventTime < currentTime - 10
        }
    }

    override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
        val timestamp = System.currentTimeMillis()
        val fragmentName = fragment.javaClass.simpleName
        val packageName = context.applicationContext.packageName
        val resultToBeSend = "$packageName.$fragmentName"
        val uniqueKey = "${resultToBeSend}_${timestamp}"
        // add returns false only when a key with the same value and the same millisecond is
        // already in the set.
        if (processedEvents.add(uniqueKey)) {
            TSLog.d(context, TSModuleInfoRiskIDImp, "Fragment $fragmentName is Attached")
            val event = InteractionEvent("fragment_load", timestamp, resultToBeSend)
            collectorCallback.sendEvent(event)
            // Pruning runs only after an accepted event, never on a filtered duplicate.
            cleanupOldEvents(timestamp)
        } else {
            TSLog.d(context, TSModuleInfoRiskIDImp,"Duplicate event filtered: $resultToBeSend at $timestamp")
        }
    }



}
