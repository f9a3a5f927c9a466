package com.obridex.accountprotection.collection.dynamic

import errors.ErrorFactory
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tasks.ScheduledTask
import unnamed.ConfigManager
import unnamed.EventSink
import unnamed.NativeScreenChangeEvent

/**
 * Polls Compose nodes about every DELAY_TIME ms and sends a "composable_load" event when the node
 * ids change.
 */
@Keep
class ComposeScreenTracker(
        private val mContext: Context,
        private val mCollectorCallback: EventSink
) : ScheduledTask {

    companion object {
        private const val DELAY_TIME: Long = 1000
    }

    private var mActivity: Activity? = null
    private val timer = TSTimer()

    // Store previous Compose views:
    private var lastComposableView: List<Int> = emptyList()

    /**
     * Clears cached references to the Activity and the last seen Compose views.
     */
    private fun clearActivity() {
        mActivity = null
        lastComposableView = emptyList()
    }

    /**
     * Main-thread read to get the current Compose nodes
     */
    private suspend fun getCurrentNodes(): List<Int> = withContext(Dispatchers.Main) {
        val activity = mActivity
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return@withContext emptyList()
        }
        ErrorFactory.create(activity)
        emptyList()
    }

    private fun launchTracking() {
        TSLog.i(mContext, TSModuleInfoRiskIDImp, "Start tracking Compose screens navigation")
        doTask()
        // The first check runs immediately instead of waiting DELAY_TIME.
        timer?.scheduleTask(DELAY_TIME, this)
    }

    /**
     * Check the Compose nodes to see if the screen has changed.
     * If changed, send a screen change event.
     */
    private suspend fun trackComposableScreen() {
        val nodes = getCurrentNodes()

        // Example: last [1,2], now [1,2,3] sends nothing, because it is a superset. Now [1,3]
        // sends an event. Now [] also sends one and resets the list to empty.
        if ((lastComposableView.isEmpty() && nodes.isNotEmpty()) ||
            (nodes != lastComposableView && !nodes.containsAll(lastComposableView))
        ) {
            TSLog.i(mContext, TSModuleInfoRiskIDImp, "Compose screen has changed")
            // Update last data
            lastComposableView = nodes

            // Trigger the screen changed event
            val screenChangedEvent = NativeScreenChangeEvent("composable_load", System.currentTimeMillis(), "")
            mCollectorCallback.sendEvent(screenChangedEvent)
        }
    }

    private fun trackingTask() {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val activity = mActivity
                // getCurrentNodes repeats this check on Main, since the activity can be destroyed
                // after this point.
                if (activity == null || activity.isDestroyed || activity.isFinishing) {
                    TSLog.d(mContext, TSModuleInfoRiskIDImp, "ComposeScreenTracker: Activity is destroyed, stopping tracking")
                    return@launch
                }
                trackComposableScreen()
            } catch (t: Throwable) {
                TSLog.e(mContext, TSModuleInfoRiskIDImp, "Error while tracking screen: $t")
            }
        }
    }

    override fun doTask() {
        trackingTask()
    }

    fun startTracking(activity: Activity) {
        val disableTracking = ConfigManager.getInstance(activity).getDisabledCollections()
        // This returns before cancelling, so when tracking is disabled a running timer and the
        // stored activity are left as they are.
        if (disableTracking?.contains("composeTracking") == true) {
            return
        }
        // Always cancel any existing timer first
        timer?.cancel()
        

        // Update the activity
        mActivity = activity
        val rootView = activity.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
        if (rootView != null) {
            // The root composable view is looked up, but tracking is not launched from here
            rootView.getChildAt(0)
        }

    }
    
    fun stopTracking() {
        timer?.cancel()
        // Emptying lastComposableView makes the first non-empty read after a restart count as a
        // screen change.
        clearActivity()
    }
}
