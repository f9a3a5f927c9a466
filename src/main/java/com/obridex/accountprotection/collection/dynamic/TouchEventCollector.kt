/*
 * Chooses how an activity's motion events become gesture data and records click interactions.
 * createGestureProcessor returns the per-event g_2(context, 9) factory when the activity is gone,
 * when the view type is XML or when construction fails. Otherwise it returns a GestureProcessor
 * holding the activity. recordClick turns a view and its motion event into an InteractionEvent for
 * the EventSink, then drops pending motion events that match it, all while holding the
 * pendingEvents lock. markAsXml must run before createGestureProcessor while the activity is
 * alive, since only it sets viewType.
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.internal.firebase_auth_api.B4_2
import com.google.android.gms.internal.firebase_auth_api.g_2
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import java.lang.ref.WeakReference
import ui.ErrorFactory
import unnamed.ConfigManager
import unnamed.EventSink
import unnamed.GestureEvent
import unnamed.InteractionEvent
import unnamed.RequestFactory
import unnamed.ViewType

internal class TouchEventCollector(private val context: Context, private val eventReporter: EventSink, private var activityRef: WeakReference<Activity>?) {

    private var gestureProcessor: RequestFactory? = null
    /**
     * Only markAsXml sets this; createGestureProcessor reads it with !! outside its try, so a null
     * value throws to the caller.
     */
    private var viewType: ViewType? = null

    private var pendingGesture: GestureEvent? = null
    /**
     * Also the monitor for recordClick, which removes entries whose raw x, raw y and event time
     * equal a click's.
     */
    private val pendingEvents = hashMapOf<MotionEvent, Any?>()
    private var gestureActive: Boolean = false
    private val config : ConfigManager =  ConfigManager.getInstance(context)
    private val handler = Handler(Looper.getMainLooper())

    private val collector = B4_2(context, eventReporter)

    fun createGestureProcessor(): RequestFactory {
        val activity = activityRef?.get() ?: return g_2(context, 9)
        val currentViewType = viewType!!

        try {
            return if ((currentViewType == ViewType.XML)) {
                // Process every motion event
                g_2(context, 9)
            } else {
                // Process grouped motion events
                GestureProcessor(context, activity)
            }
        } catch (e: Throwable) {
            return g_2(context, 9)
        }
    }

    /**
     * With a null event nothing is sent; a non-null event is recycled at the end, so callers must
     * not use it afterwards.
     */
    fun recordClick(view: View, event: MotionEvent?, timestamp: Long) {
        try {
            // Do not record clicks on touch events (avoid duplicates)
            synchronized(pendingEvents) {
                var elementClassName = view.accessibilityClassName.toString()
                var elementId: String? = null
                try {
                    // Views without a resource id make this throw, leaving elementId null.
                    elementId = view.resources.getResourceEntryName(view.id)
                } catch (e: Exception) {
                    TSLog.w(context, TSModuleInfoRiskIDImp, "Couldn't get view entry name of $elementClassName id: ${view.id}")
                }

                event?.let {
                    TSLog.d(context, TSModuleInfoRiskIDImp, "touch x: ${it.rawX} y: ${it.rawY}")

                    // Overlay
                    var overlay = false

                    // Listing "isOverlayDetected" in the ignore list keeps overlay false; a null
                    // configuration or list counts as not ignored.
                    if(!(config.riskIdConfiguration?.deviceEventDataCollectionIgnoreList?.contains("isOverlayDetected") ?: false)) {
                        try {
                            val flags = it.flags
                            // True when either obscured flag is set, meaning another visible
                            // window covered some or all of the receiving window; flags of 0 give
                            // false.
                            overlay = (flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0 ||
                                    (flags and MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0
                        } catch (e: Throwable) {
                            // Do nothing
                        }
                    }

                    // Keyboard height
                    var keyboardHeight = -1
                    if(!(config.riskIdConfiguration?.deviceEventDataCollectionIgnoreList?.contains("keyboardHeight") ?: false)) {
                        try {
                            // Bottom IME inset: 0 while the keyboard is hidden, and -1 when
                            // ignored, when insets are unavailable or on error.
                            keyboardHeight = ViewCompat.getRootWindowInsets(view)
                                ?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: -1
                        } catch (e: Throwable) {
                            // Do nothing
                        }
                    }

                    // Save the event
                    val interactionEvent = InteractionEvent("click", timestamp, elementId, elementClassName, it, overlay, keyboardHeight)
                    eventReporter.sendEvent(interactionEvent)

                    // Removing through the iterator avoids ConcurrentModificationException while
                    // scanning the map.
                    val itr = pendingEvents.keys.iterator()
                    while (itr.hasNext()) {
                        val motionEvent = itr.next()
                        if (motionEvent.rawX == it.rawX && motionEvent.rawY == it.rawY && motionEvent.eventTime == it.eventTime) {
                            itr.remove()
                        }
                    }
                    it.recycle()
                }
            }
        } catch (t: Throwable) {
            // Failures anywhere, including in sendEvent, are logged and not rethrown.
            TSLog.e(context, TSModuleInfoRiskIDImp, "Failed to process click event", t)
        }
    }

    fun markAsXml() {
        // Does nothing when the reference is null or cleared; otherwise the content ViewGroup goes
        // to ErrorFactory.forViewGroup and viewType becomes XML.
        activityRef?.get()?.run {
            window?.decorView?.findViewById<ViewGroup?>(android.R.id.content)?.getChildAt(0)
            window?.decorView?.findViewById<ViewGroup?>(android.R.id.content)?.let {
                ErrorFactory.forViewGroup(it)
            }
            viewType = ViewType.XML
        }
    }
}
