/*
 * Instruments the views and window of each tracked activity so that user interactions reach an
 * EventSink. setCollectorCallback builds the touch collector, window callback, fragment tracker
 * and Compose tracker, then replays create, start and resume for an activity that is already
 * current. Each resume installs the window callback and starts screenshot observation. The first
 * resume of an activity also walks its view tree to wrap click listeners and add text watchers,
 * and puts a hierarchy listener on every group so later views get the same treatment. Pause undoes
 * the window and screenshot hooks but keeps the view listeners; unregister restores them and drops
 * the sink, and every callback first checks the configured ignore and allow lists by
 * "package.localClassName".
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.annotation.Keep
import com.google.android.gms.auth.api.signin.internal.j_2
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlin.concurrent.withLock
import kotlin.text.u_2
import reflection.Marker
import tracking.ContextHolder
import unnamed.ActivityHooks
import unnamed.ConfigManager
import unnamed.EventSink
import unnamed.InteractionEvent
import unnamed.MediaDirectories
import unnamed.RiskWindowCallback
import unnamed.TSDRSCL

/**
 * Registered both as the application's lifecycle callbacks and as the hierarchy-change listener on
 * every ViewGroup it instruments, so one instance handles both roles.
 */
@Keep
class ActivityLifecycleCallbacksHandler(context: Context, private val configManager: ConfigManager) :
    Application.ActivityLifecycleCallbacks, ViewGroup.OnHierarchyChangeListener {
    /**
     * Only the application context is kept; activities are reached through weak references or the
     * weak-keyed map below.
     */
    private val mContext: Context = context.applicationContext
    /**
     * Marks activities whose view tree has already been instrumented, so later resumes skip the
     * walk. Weak keys let an entry disappear once its activity is collected, even without
     * onActivityDestroyed.
     */
    private val processedActivities = WeakHashMap<Activity, Boolean>()
    private var mCallback: EventSink? = null
    /**
     * Only one listener is held at a time: it is set on each first-resume walk and removed and
     * cleared when a tracked activity is destroyed.
     */
    private var mOnScrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var screenshotObserver: MediaDirectories? = null
    private var fragmentTracker: ActivityHooks? = null
    private var mComposeScreenTracker: ComposeScreenTracker? = null
    private var mInteractionProcessor: TouchEventCollector? = null
    /**
     * Set on every resume, even for ignored activities, and cleared on pause. The child-view
     * callbacks and unregister use it to decide which activity's rules apply.
     */
    private var mCurrentActivity: WeakReference<Activity>? = null
    private var mInteractionCallback: RiskWindowCallback? = null

    /**
     * Each call rebuilds every collector and tracker, so components from an earlier call are
     * dropped. Replaying create, start and resume with a null bundle instruments an activity that
     * resumed before any sink was set.
     */
    fun setCollectorCallback(callback: EventSink) {
        mCallback = callback
        // The collector gets the reference held at this moment, which may be null.
        // onActivityResumed later replaces its activityRef.
        val processor = TouchEventCollector(mContext, callback, mCurrentActivity)
        mInteractionProcessor = processor
        mInteractionCallback = RiskWindowCallback(mContext, processor)
        fragmentTracker = createFragmentTracker(callback)
        mComposeScreenTracker = ComposeScreenTracker(mContext, callback)
        mCurrentActivity?.get()?.let {
            onActivityCreated(it, null)
            onActivityStarted(it)
            onActivityResumed(it)
        }
    }

    /**
     * A missing config counts as the flag being off, which selects j_2.
     */
    private fun createFragmentTracker(eventSink: EventSink): ActivityHooks =
        if (configManager.riskIdConfig?.blockPageDuplicationEnabledAndroid == true)
            ContextHolder(eventSink)
        else j_2(eventSink)

    /**
     * Only groups marked in injectClickListeners report here. The checks use the current activity,
     * not the parent view's owner, so with no current activity the name tested is empty.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        if(shouldActivityBeIgnored(mCurrentActivity?.get())){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onChildViewAdded [${getActivityName(mCurrentActivity?.get())}]")
            return
        }
        if (shouldActivityBeTracked(mCurrentActivity?.get())){
            // The new child and its whole subtree are wrapped before the collector is marked as
            // handling XML views.
            injectViewListener(child, false)
            mInteractionProcessor?.markAsXml()
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        if(shouldActivityBeIgnored(mCurrentActivity?.get())){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onChildViewRemoved [${getActivityName(mCurrentActivity?.get())}]")
            return
        }
        if (shouldActivityBeTracked(mCurrentActivity?.get())){
            mInteractionProcessor?.markAsXml()
            // A removed child gets its original listeners back and loses its watcher. Its groups
            // drop the hierarchy listener through the restore pass.
            injectViewListener(child, true)
        }
    }



    /**
     * Both wrapping and restoring recurse through here, so one call covers the whole subtree below
     * parent.
     */
    private fun injectClickListeners(parent: ViewGroup, restoring: Boolean) {
        // Every ViewGroup reached becomes observed, so children added later are wrapped through
        // onChildViewAdded. A restore pass removes the observer instead.
        parent.setOnHierarchyChangeListener(if (restoring) null else this)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            injectViewListener(child, restoring)
        }
    }

    /**
     * canonicalName is null for anonymous and local classes, so the binary name is used then. An
     * ignored view returns early from injectViewListener, so its subtree is never walked either.
     */
    private fun shouldIgnoreView(view: View): Boolean {
        val className = view.javaClass.canonicalName
            .takeIf { !it.isNullOrEmpty() }
            ?: view.javaClass.name
        // The built-in list is checked before the configured one and applies whatever the config
        // says.
        val isClassNameInList = isClassNameInList(className, VIEWS_IGNORE_LIST)
        if (isClassNameInList) {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignoring view: $className")
            return true
        }
        val isClassNameInIgnoreList =
            isClassNameInList(className, configManager.riskIdConfig?.viewsIgnoreList)
        if (isClassNameInIgnoreList) {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignoring view config: $className")
            return true
        }
        TSLog.d(mContext, TSModuleInfoRiskIDImp, "Added: $className")
        return false
    }

    /**
     * Click handling touches only views with an id that already have a click listener and are not
     * EditText. Example: a button with listener L is wrapped on the first pass. A second pass sees
     * the wrapper and leaves it alone, and a restore pass sets L and the saved touch listener
     * back.
     */
    private fun injectViewListener(view: View, restoring: Boolean) {
        if (shouldIgnoreView(view)) return
        if (isEventEnabled("click") && view.hasOnClickListeners() && view !is EditText) {
            // If reflection fails, the listener is taken as null. The view is then not seen as
            // wrapped and gets a wrapper whose saved click listener is null.
            val currentListener = runCatching {
                Marker.getClickListenerCompat(view)
            }.getOrNull()
            val hasTS = currentListener is TSViewEventsListener
            if (!hasTS && !restoring && view.id != View.NO_ID) {
                replaceClickListener(view, currentListener)
            } else {
                if (hasTS && restoring && view.id != View.NO_ID) {
                    val listener = currentListener as TSViewEventsListener
                    view.setOnTouchListener(listener.originalOnTouchListener)
                    view.setOnClickListener(listener.originalClickListener)
                }
            }
        }
        // Looking for an existing TextChangeWatcher keeps a field from getting a second watcher on
        // repeat passes. A field whose watcher list is empty or unreadable is left unchanged.
        if (isEventEnabled("input") && view is EditText) {
            val listenersList = (try {
                Marker.getTextListenersList(view)
            } catch (e: Exception) {
                null
            }) ?: mutableListOf<Any>()
            // Text watchers are only touched when the field already has registered listeners
            if (listenersList.isNotEmpty()) {
                val textChangeWatcher = listenersList
                    .find { it is TextChangeWatcher } as? TextChangeWatcher

                when {
                    restoring && textChangeWatcher != null && view.id != View.NO_ID -> {
                        view.removeTextChangedListener(textChangeWatcher)
                    }
                    !restoring && textChangeWatcher == null && view.id != View.NO_ID -> {
                        view.addTextChangedListener(TextChangeWatcher(mContext, mCallback, view.id))
                    }
                }
            }
        }
        // The recursion runs on both wrapping and restore passes, so nested groups get the same
        // treatment and the same hierarchy listener change.
        if (view is ViewGroup) {
            injectClickListeners(view, restoring)
        }
    }

    /**
     * The wrapper keeps both original listeners, which the restore branch of injectViewListener
     * reads to put them back. A touch listener that cannot be read is saved as null.
     */
    private fun replaceClickListener(view: View, originalListener: View.OnClickListener?) {
        val listener = TSViewEventsListener(mContext, mInteractionProcessor, mCallback)
        listener.originalClickListener = originalListener
        view.setOnClickListener(listener)

        val currentTouchListener = try {
            Marker.getTouchListenerCompat(view)
        } catch (e: Exception) {
            null
        }

        listener.originalOnTouchListener = currentTouchListener
        view.setOnTouchListener(listener)
    }

    /**
     * Only logs, and only when a sink is set.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    if(shouldActivityBeIgnored(activity)){
        TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivityCreated [${getActivityName(activity)}]")
        return
    }
        if (shouldActivityBeTracked(activity)){
            if (mCallback != null) {
                TSLog.d(mContext, TSModuleInfoRiskIDImp, "activity created: ${activity.localClassName}")
            }
        }
    }

    /**
     * Load events are sent only while a sink is set. page_load carries the wall-clock time and the
     * same "package.localClassName" string used for the screen lists.
     */
    override fun onActivityStarted(activity: Activity) {
        if(shouldActivityBeIgnored(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivityStarted [${getActivityName(activity)}]")
            return
        }
        if (shouldActivityBeTracked(activity)){
            if (mCallback != null) {
                TSLog.d(mContext, TSModuleInfoRiskIDImp, "onActivityStarted: ${activity.packageName}.${activity.localClassName}")
                if (isEventEnabled("page_load")) {
                    mCallback?.sendEvent(InteractionEvent("page_load", System.currentTimeMillis(), "${activity.packageName}.${activity.localClassName}"))
                }
                if (isEventEnabled("fragment_load")) {
                    // The fragment tracker gets the root view above the content frame together
                    // with the activity.
                    fragmentTracker?.onViewAttached(activity.findViewById<View>(android.R.id.content).rootView, activity)
                }
                if (isEventEnabled("composable_load")) {
                    mComposeScreenTracker?.startTracking(activity)
                }
            }
        }
    }

    /**
     * The current activity is recorded before the ignore check, so an ignored activity still
     * becomes current and still governs the child-view callbacks.
     */
    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = WeakReference(activity)
        if(shouldActivityBeIgnored(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivityResumed [${getActivityName(activity)}]")
            return
        }
        if (shouldActivityBeTracked(activity)){
        // The processor is bound to the activity even without a sink, because this runs before the
        // mCallback check.
        mInteractionProcessor?.let { processor ->
            processor.activityRef = WeakReference(activity)
            (processor.collector.f as ComposeInputHandler).register(activity)
            processor.markAsXml()
        }
            if (mCallback == null) return
        TSLog.d(mContext, TSModuleInfoRiskIDImp, "onActivityResumed: ${activity.packageName}.${activity.localClassName}")
        // The window callback is installed on every resume, because pause removes it.
        startGestureMonitoringIfEnabled(activity)
        // View listeners survive pause, so the tree is walked only on the first resume. Screenshot
        // observation starts on both paths, and any Throwable from it is only logged so the resume
        // still completes.
        if (!processedActivities.containsKey(activity)) {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "First resume - injecting listeners: ${activity.localClassName}")
            startClickAndInputMonitoringIfEnabled(activity)
            try {
                startScreenshotObserverIfEnabled(activity)
            }catch (t: Throwable){
                TSLog.d(mContext, TSModuleInfoRiskIDImp, "Screenshot observer error")
            }
            processedActivities[activity] = true
        } else {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Subsequent resume - listeners already present: ${activity.packageName}.${activity.localClassName}")
            try {
                startScreenshotObserverIfEnabled(activity)
            }catch (t: Throwable){
                TSLog.d(mContext, TSModuleInfoRiskIDImp, "Screenshot observer error")
            }
        }
        }
    }

    /**
     * Removes the window callback, screenshot observation and Compose tracking, and clears
     * per-activity state on the processor. This includes its pending handler messages and the
     * shared gesture cache. Click listeners and watchers stay in place.
     */
    override fun onActivityPaused(activity: Activity) {
        if(shouldActivityBeIgnored(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivityPaused [${getActivityName(activity)}]")
            // Even an ignored activity clears the current reference, so child-view callbacks then
            // check an empty name.
            mCurrentActivity = null
            return
        }
        if (shouldActivityBeTracked(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "onActivityPaused: ${activity.packageName}.${activity.localClassName} - keeping listeners")
            stopGestureMonitoring(activity)
            stopScreenshotObserver()
            fragmentTracker?.onActivityCreated(activity)
            mComposeScreenTracker?.stopTracking()
            mInteractionProcessor?.let { processor ->
                processor.activityRef = null
                if (processor.gestureProcessor is GestureProcessor) {
                    (processor.gestureProcessor as GestureProcessor).activity = null
                }
                processor.gestureProcessor = null
                processor.handler.removeCallbacksAndMessages(null)
                (processor.collector.f as ComposeInputHandler).unregister()
                GestureProcessor.Companion.gestureCache.clear()
            }
            mCurrentActivity = null
        }
    }

    /**
     * Nothing is done beyond the ignore check.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if(shouldActivityBeIgnored(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivitySaveInstanceState [${getActivityName(activity)}]")
            return
        }
        if (shouldActivityBeTracked(activity)){

        }
    }

    override fun onActivityStopped(activity: Activity) {
        if(shouldActivityBeIgnored(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivityStopped [${getActivityName(activity)}]")
            return
        }
        if (shouldActivityBeTracked(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "onActivityStopped: ${activity.packageName}.${activity.localClassName}")
        }
    }

    /**
     * Removing the entry makes a recreated activity instance get a fresh walk. The scroll listener
     * is removed from this activity's tree and cleared.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if(shouldActivityBeIgnored(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Ignore onActivityDestroyed [${getActivityName(activity)}]")
            return
        }
        if (shouldActivityBeTracked(activity)){
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "onActivityDestroyed: ${activity.packageName}.${activity.localClassName}")
            processedActivities.remove(activity)
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                val rootView = decorView as ViewGroup
                rootView.viewTreeObserver.removeOnScrollChangedListener(mOnScrollListener)
                mOnScrollListener = null
            }
        }
    }

    /**
     * A missing or empty allow list tracks every activity. Example: allow list
     * ["com.app.LoginActivity"] tracks only that name, so "com.app.HomeActivity" gets no tracked
     * handling. The ignore check runs first in each callback, so the ignore list wins.
     */
    private fun shouldActivityBeTracked(activity: Activity?): Boolean {
        val activityAllowList = configManager.riskIdConfig?.mobileScreensConfig?.screensAllowList
        val activityName = getActivityName(activity)
        return activityAllowList.isNullOrEmpty() || activityAllowList.contains(activityName)
    }

    private fun shouldActivityBeIgnored(activity: Activity?): Boolean {
        val ignoreList = configManager.riskIdConfig?.mobileScreensConfig?.screensIgnoreList
        val activityName = getActivityName(activity)
        // A null config or list ignores nothing.
        return ignoreList?.contains(activityName) == true
    }

    /**
     * Needs the collector to exist and returns early when both click and input are disabled. The
     * scroll listener only sets gestureActive on the collector.
     */
    private fun startClickAndInputMonitoringIfEnabled(activity: Activity) {
        mInteractionProcessor?.let {
            val clickEnabled = isEventEnabled("click")
            val inputEnabled = isEventEnabled("input")
            if (!clickEnabled && !inputEnabled) {
                TSLog.d(mContext, TSModuleInfoRiskIDImp, "startClickAndInputMonitoringIfEnabled: click monitoring - disabled")
                return
            }
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "startClickAndInputMonitoringIfEnabled: click monitoring: ${isEventEnabled("click")}")
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "startClickAndInputMonitoringIfEnabled: input monitoring: ${isEventEnabled("input")}")
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                val rootView = decorView as ViewGroup
                mOnScrollListener = ViewTreeObserver.OnScrollChangedListener { it.gestureActive = true }
                rootView.viewTreeObserver.addOnScrollChangedListener(mOnScrollListener)
                // The walk starts at the decor view, so it covers the whole window, not just the
                // content frame.
                injectClickListeners(rootView, false)
            }
        }
    }

    private fun startScreenshotObserverIfEnabled(activity: Activity) {
        if (isEventEnabled("screenshot")) {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "startScreenshotObserver: screenshot observer - enabled")
            // The observer is created once and reused. start runs on each resume, but only
            // while a sink is set.
            if (screenshotObserver == null) screenshotObserver = MediaDirectories()
            mCallback?.let { callback ->
                val appContext = activity.applicationContext
                val activityName = activity.localClassName
                screenshotObserver?.start(appContext, activityName, callback)
            }
        } else {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "startScreenshotObserver: screenshot observer - is disabled")
        }
    }

    /**
     * Installing the window callback is needed when touch is enabled, or when click or input is
     * enabled and the collector's viewType is COMPOSE or COMBINED. Example: touch and input
     * ignored, click enabled, viewType COMPOSE: the callback is installed. With any other viewType
     * it is not.
     */
    private fun startGestureMonitoringIfEnabled(activity: Activity) {
        mInteractionCallback?.let {
            val clickEnabled = isEventEnabled("click")
            val viewType = mInteractionProcessor?.viewType
            val isClickCompose = clickEnabled && (viewType == TSDRSCL.COMPOSE || viewType == TSDRSCL.COMBINED)

            val listenerEnabled = isEventEnabled("input")
            val isListenerCompose = listenerEnabled && (viewType == TSDRSCL.COMPOSE || viewType == TSDRSCL.COMBINED)

            val listenerEnabled2 = isEventEnabled("touch")
            if (!listenerEnabled2 && !isListenerCompose && !isClickCompose) {
                TSLog.d(mContext, TSModuleInfoRiskIDImp, "startGestureMonitoringIfEnabled: gesture monitoring - is disabled")
                return
            }
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "startGestureMonitoringIfEnabled: gesture monitoring - enabled")
            val window = activity.window
            // State 2: the callback is installed on the window
            if (it.windowFocusState != 2) {
                // The window's current callback is kept as wrapped so stopGestureMonitoring can
                // put it back. If ours is already installed, only a warning is logged and the
                // state stays unchanged.
                val currentCallback = window.callback
                if (currentCallback != it) {
                    it.wrapped = currentCallback
                    window.callback = it
                    it.windowFocusState = 2
                } else {
                    TSLog.w(it.context, TSModuleInfoRiskIDImp, "InteractionCallback is already attached to this window")
                }
            }
        }
    }

    /**
     * Called only from unregister; it restores original listeners and removes watchers across the
     * whole decor view tree.
     */
    private fun stopClickAndInputMonitoring(activity: Activity) {
        activity.window?.let {
            TSLog.d(mContext, TSModuleInfoRiskIDImp, "Stop click and input monitoring")
            injectClickListeners(it.decorView as ViewGroup, true)
        } ?: TSLog.w(mContext, TSModuleInfoRiskIDImp, "Could not stop click and input monitoring")
    }

    /**
     * Under the callback's lock, the wrapped callback is put back only if ours was installed and a
     * window exists. The state becomes 3 either way, so the next resume installs the callback
     * again.
     */
    private fun stopGestureMonitoring(activity: Activity) {
        TSLog.d(mContext, TSModuleInfoRiskIDImp, "Stop gesture monitoring")
        mInteractionCallback?.let {
            val window = activity.window
            it.lock.withLock {
                if (it.windowFocusState == 2 && window != null) {
                    val wrapped = it.wrapped
                    if (wrapped != null) {
                        window.callback = wrapped
                        it.wrapped = null
                    }
                }
                // State 3: the callback has been detached
                it.windowFocusState = 3
            }
        }
    }

    /**
     * The observer is stopped but kept, so the next resume reuses it.
     */
    private fun stopScreenshotObserver() {
        TSLog.d(mContext, TSModuleInfoRiskIDImp, "Stop screenshot observation")
        screenshotObserver?.let { observer ->
            observer.stop(mContext)
        }
    }

    /**
     * Teardown for the current activity runs first, while the fragment tracker still exists.
     * Clearing the processed map makes a later registration walk trees again. With the sink
     * cleared, most lifecycle work is skipped until setCollectorCallback runs again; the collector
     * and window callback objects are kept.
     */
    fun unregister() {
        mCurrentActivity?.get()?.let {
            stopClickAndInputMonitoring(it)
            stopGestureMonitoring(it)
            stopScreenshotObserver()
            fragmentTracker?.onActivityCreated(it)
        }
        fragmentTracker?.onStart()
        fragmentTracker = null
        mComposeScreenTracker?.stopTracking()
        mComposeScreenTracker = null
        processedActivities.clear()
        mCallback = null
    }

    private fun getIgnoreList(): List<String>? = configManager.ignoreList()

    /**
     * An event is on unless its name appears in the ignore list, and a null list turns everything
     * on. Example: list ["input"] gives false for "input" and true for "click".
     */
    private fun isEventEnabled(eventName: String): Boolean = getIgnoreList()?.contains(eventName) != true

    private fun isClassNameInList(className: String, list: List<String>?): Boolean {
        // A null or empty list matches no class name.
        if (list.isNullOrEmpty()) return false
        return list.any { u_2.t(className, it) }
    }

    private fun getActivityName(activity: Activity?): String {
        // The name has the form "package.localClassName", and a null activity gives an empty
        // string.
        return activity?.let { "${it.packageName}.${it.localClassName}" } ?: ""
    }

    companion object {
        /**
         * Applied in shouldIgnoreView before the configured list, whatever the config says.
         */
        private val VIEWS_IGNORE_LIST = listOf("com.facebook.react.views")
    }
}
