/*
 * Sends every fragment attach to the EventSink as a "fragment_load" InteractionEvent with the
 * current time and "package.FragmentSimpleName", with no duplicate filtering.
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
class OldAppCompactActivityFragmentLifecycleCallbacksAttach(collectorCallback: EventSink) : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * This is a public var, so the sink can be swapped; each event goes to whichever sink is set
     * when the fragment attaches.
     */
    var collectorCallback: EventSink = collectorCallback

    override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
        val fragmentName = fragment::class.java.simpleName
        val packageName = context.applicationContext.packageName
        TSLog.d(context,TSModuleInfoRiskIDImp, "Fragment is Attached, Fragment Name: $fragmentName")
        val event = InteractionEvent(
            "fragment_load", System.currentTimeMillis(),  "$packageName." + fragmentName
        )
        collectorCallback?.sendEvent(event)
    }

}
