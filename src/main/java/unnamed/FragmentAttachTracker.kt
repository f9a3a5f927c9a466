/*
 * Handles fragment attach callbacks from the framework FragmentManager. For each attach, it logs
 * the fragment's class name and sends a "fragment_load" InteractionEvent to the EventSink.
 */
package unnamed

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog

class FragmentAttachTracker(val collectorCallback: EventSink) :
    FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentAttached(
        fm: FragmentManager?,
        f: Fragment?,
        context: Context?
    ) {
        super.onFragmentAttached(fm, f, context)

        val fragmentName = f?.javaClass?.simpleName
        // A null context or fragment leaves "null" in the event data, as in "null.MyFragment".
        val packageName = context?.applicationContext?.packageName

        // Without a context the log line is skipped, but the event is still sent.
        if (context != null) {
            TSLog.d(
                context,
                TSModuleInfoRiskIDImp,
                "Fragment Attached - Name: $fragmentName"
            )
        }

        val event = InteractionEvent(
            triggerAction = "fragment_load",
            timestamp = System.currentTimeMillis(),
            data = "$packageName.$fragmentName"
        )

        collectorCallback.sendEvent(event)
    }
}
