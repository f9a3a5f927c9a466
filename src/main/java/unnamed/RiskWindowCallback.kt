/*
 * Wraps a window's callback to sample touch gestures into a TouchEventCollector, and forwards
 * every callback to wrapped. dispatchTouchEvent copies events before forwarding them. DOWN starts
 * a new gesture and processor, MOVE and CANCEL append to it, and UP closes it. On UP it also reads
 * the overlay flags and a content-view inset, then posts a GestureProcessingTask 100 ms later. The
 * collector's pendingGesture, gestureActive, gestureProcessor and pendingEvents are shared state
 * that this class changes on each touch.
 */
package unnamed

import android.content.Context
import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import com.obridex.accountprotection.collection.dynamic.GestureProcessingTask
import com.obridex.accountprotection.collection.dynamic.TouchEventCollector
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.ceil
import viewcompat.RootInsetsHelper
import viewcompat.ViewRegistry

class RiskWindowCallback(val context: Context, 
    val collector: TouchEventCollector) : Window.Callback {
    
    /**
     * Until this is set, methods that return Boolean report false, nullable ones return null, and
     * void ones do nothing.
     */
    var wrapped: Window.Callback? = null

    var windowFocusState = 1
    val lock = ReentrantLock()

    override fun onSearchRequested(): Boolean {
        return this.wrapped?.onSearchRequested() ?: false
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback): ActionMode? {
        return this.wrapped?.onWindowStartingActionMode(callback)
    }

    override fun onSearchRequested(searchEvent: SearchEvent): Boolean {
        return this.wrapped?.onSearchRequested(searchEvent) ?: false
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback, type: Int): ActionMode? {
        return this.wrapped?.onWindowStartingActionMode(callback, type)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        // Generic motion events are only logged, not collected.
        TSLog.d(this.context, TSModuleInfoRiskIDImp, "dispatchGenericMotionEvent $event")
        return this.wrapped?.dispatchGenericMotionEvent(event) ?: false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return this.wrapped?.dispatchKeyEvent(event) ?: false
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        return this.wrapped?.dispatchKeyShortcutEvent(event) ?: false
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
        return this.wrapped?.dispatchPopulateAccessibilityEvent(event) ?: false
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Any failure while collecting is logged and swallowed, so the event still reaches wrapped
        // below.
        try {
            // The raw action is matched, not the masked one, so the extra-finger actions
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP match no branch and are not recorded.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // A new DOWN replaces any unfinished gesture. Samples are stored as
                    // MotionEvent.obtain copies because the framework may recycle the dispatched
                    // event.
                    val touchGesture = GestureEvent(System.currentTimeMillis())
                    this.collector.pendingGesture = touchGesture
                    this.collector.gestureActive = false
                    collector.gestureProcessor = collector.createGestureProcessor()
                    (touchGesture.events as ArrayList<MotionEvent>).add(MotionEvent.obtain(event))
                }

                MotionEvent.ACTION_UP -> {
                    // The UP copy goes into the gesture and is also keyed in pendingEvents to that
                    // gesture, which is null if no DOWN preceded it.
                    val upEvent = MotionEvent.obtain(event)
                    collector.pendingGesture?.let { (it.events as ArrayList<MotionEvent>).add(upEvent) }
                    this.collector.pendingEvents[upEvent] = collector.pendingGesture
                    event.getPointerId(0)

                    // The gesture and processor are captured before pendingGesture is cleared
                    // below, so the delayed task keeps them even if a new DOWN arrives within the
                    // 100 ms.
                    val droppedGesture = collector.pendingGesture
                    val processor = collector.gestureProcessor
                    TSLog.d(collector.context, TSModuleInfoRiskIDImp, "@# scrolled: ${collector.gestureActive}")
                    
                    val config = collector.config.model
                    // Each check can be disabled by name in the ignore list; with no config model
                    // both checks run.
                    val isOverlayIgnored = config?.deviceEventDataCollectionIgnoreList?.contains("isOverlayDetected") ?: false
                    
                    var isOverlayDetected = false
                    
                    if (!isOverlayIgnored) {
                        try {
                            // window fully or partially obscured
                            val flags = upEvent.flags
                            // If either bit is set the result is true, and any failure counts as
                            // not detected.
                            isOverlayDetected = ((flags and 1) != 0) || ((flags and 2) != 0)
                        } catch (e: Throwable) {
                            isOverlayDetected = false
                        }
                    }

                    val isKeyboardIgnored = config?.deviceEventDataCollectionIgnoreList?.contains("keyboardHeight") ?: false
                    
                    // This stays -1 when the check is ignored, the activity reference is missing
                    // or empty, or no insets are returned.
                    var safeInsetTop = -1
                    var rootView: View? = null
                    
                    if (!isKeyboardIgnored) {
                        val activityRef = collector.activityRef
                        if (activityRef != null) {
                            try {
                                rootView = activityRef.get()?.findViewById(android.R.id.content)
                            } catch (e: Throwable) {
                                rootView = null
                            }
                        }
                    }
                    
                    if (!isKeyboardIgnored && rootView != null) {
                        try {
                            ViewRegistry.views
                            val rootWindowInsetsCompat = RootInsetsHelper.getRootInsets(rootView)
                            if (rootWindowInsetsCompat != null) {
                                // The bottom edge of the insets for mask 8 is the value passed to
                                // the task.
                                safeInsetTop = rootWindowInsetsCompat.impl.getInsets(8).bottom
                            }
                        } catch (e: Throwable) {
                            safeInsetTop = -1
                        }
                    }

                    // With pendingGesture null, MOVE and CANCEL events are dropped until the next
                    // DOWN.
                    collector.pendingGesture = null
                    collector.handler.postDelayed(
                        GestureProcessingTask(collector, upEvent, processor, droppedGesture, isOverlayDetected, safeInsetTop), 100L)
                }

                // CANCEL is appended like a move and does not end the gesture, which stays pending
                // until an UP or a new DOWN.
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL -> {
                    val gesture = collector.pendingGesture
                    if (gesture != null) {
                        (gesture.events as ArrayList<MotionEvent>).add(MotionEvent.obtain(event))
                        
                        // long gestures are thinned out to at most 50 samples
                        if (gesture.events.size > 1000) {
                            // With 1001 samples the step is ceil(20.02) = 21, which keeps indices
                            // 0, 21, …, 987, or 48 samples. The list then grows again and is
                            // thinned once more after passing 1000.
                            val optimizedEvents = ArrayList<MotionEvent>()
                            val step = ceil(gesture.events.size / 50.0).toInt()

                            for (i in 0 until gesture.events.size step step) {
                                optimizedEvents.add(gesture.events[i])
                            }

                            gesture.events = optimizedEvents
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            TSLog.e(collector.context, TSModuleInfoRiskIDImp, "Failed to process touch event", e)
        }

        // Collection never consumes the event: the result is always the one that wrapped returns.
        return this.wrapped?.dispatchTouchEvent(event) ?: false
    }

    override fun dispatchTrackballEvent(event: MotionEvent): Boolean {
        return this.wrapped?.dispatchTrackballEvent(event) ?: false
    }

    override fun onActionModeFinished(mode: ActionMode) {
        this.wrapped?.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode) {
        this.wrapped?.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        this.wrapped?.onAttachedToWindow()
    }

    override fun onContentChanged() {
        this.wrapped?.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return this.wrapped?.onCreatePanelMenu(featureId, menu) ?: false
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return this.wrapped?.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        this.wrapped?.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return this.wrapped?.onMenuItemSelected(featureId, item) ?: false
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return this.wrapped?.onMenuOpened(featureId, menu) ?: false
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        this.wrapped?.onPanelClosed(featureId, menu)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return this.wrapped?.onPreparePanel(featureId, view, menu) ?: false
    }

    override fun onProvideKeyboardShortcuts(data: List<KeyboardShortcutGroup>, menu: Menu?, deviceId: Int) {
        this.wrapped?.onProvideKeyboardShortcuts(data, menu, deviceId)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams) {
        this.wrapped?.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        this.wrapped?.onWindowFocusChanged(hasFocus)
    }
}
