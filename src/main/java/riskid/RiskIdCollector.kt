/*
 * Gathers JSON event data for upload and holds back what arrives before the app has a first
 * activity. While isFirstActivityCreated is false, addData and triggerData buffer into pendingData
 * and pendingTriggers. When it turns true, in init if the app's process is already foreground or
 * later from onActivityCreated, the observer drains both buffers into IO coroutines. The
 * pendingData monitor guards both buffers and the flag checks that choose between buffering and
 * launching. Per-call results return through DataServerCallback, while flushEvents launches
 * separate work built from the events controller and configured buffer settings.
 */
package riskid

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.obridex.accountprotection.collection.datamanagement.TSDRSAC
import com.obridex.accountprotection.collection.datamanagement.ITSEventCallback
import com.obridex.accountprotection.collection.datamanagement.`TSEventsManager$TSDRSAB`
import com.obridex.accountprotection.collection.datamanagement.datasource.TSEventsDataSource
import com.obridex.accountprotection.collection.datamanagement.provider.TSDataManagerServerProvider
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import com.ts.coresdk.controllers.c_2
import com.ts.coresdk.controllers.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.h_2
import kotlinx.coroutines.flow.u0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.network.MultiHolder
import org.json.JSONObject
import unnamed.ConfigManager
import unnamed.DataCollectorListener
import kotlin.properties.Delegates

class RiskIdCollector(val application: Application) : DataCollectorListener,
    Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Volatile, so a write on one thread is visible to reads on others.
         */
        @Volatile
        internal var instance: RiskIdCollector? = null
    }

    val activityState = h_2.a()
    val activityFlow = u0_2(activityState)

    // Flushes the data buffered before the first activity was created.
    var isFirstActivityCreated: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (newValue != oldValue && newValue) {
            // Copy and clear happen in one locked step, so an item added concurrently is either in
            // this copy or lands after the clear, never dropped between them.
            val (buffered, triggers) = synchronized(pendingData) {
                Pair(pendingData.toList().also { pendingData.clear() }, pendingTriggers.toList().also { pendingTriggers.clear() })
            }
            if (buffered.isNotEmpty()) {
                // The buffers are copied and cleared under their lock. addData now sees the flag set and
                // launches instead of re-buffering. If the SDK is disabled, addData discards the copy
                // and the buffer is still cleared.
                addData(buffered)
            }
            // Each buffered triggerData call is sent as triggerData sends it, with its onCompletion.
            for ((data, onCompletion) in triggers) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = TSDRSAC(this, data, onCompletion, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }

    val appContext = application.applicationContext

    /**
     * Shared by flushEvents and triggerDataToServer; its server provider reports through a
     * DataServerCallback with no event callback.
     */
    val eventsController =
        e_2(
            appContext,
            TSEventsDataSource(),
            TSDataManagerServerProvider(
                appContext,
                DataServerCallback(this, null)
            ),
            0,
            0,
            null
        )

    /**
     * Holds addData input from before the first activity; its monitor also guards pendingTriggers.
     */
    val pendingData = ArrayList<JSONObject>()
    /**
     * Data given to triggerData before the first activity was created, kept with its onCompletion;
     * guarded by the pendingData lock.
     */
    val pendingTriggers = ArrayList<Pair<List<JSONObject>, ITSEventCallback>>()

    val mutex = Mutex()
    /**
     * Separate from isFirstActivityCreated and without an observer, so setting it drains nothing.
     */
    var firstActivityCreated = false

    /**
     * Must stay below pendingData, pendingTriggers and eventsController, because setting the flag
     * to true runs the observer, which locks pendingData and may call addData.
     */
    init {
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        val packageName = appContext.getPackageName()
        var taskAlreadyExecuted = false
        // If runningAppProcesses is null, the flag stays false and data waits for
        // onActivityCreated.
        appProcesses?.let {
            // True only if a listed process has this package's name at foreground importance; a
            // background start leaves it false.
            taskAlreadyExecuted = appProcesses.any { proccess ->
                proccess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && proccess.processName == packageName
            }
        }
        isFirstActivityCreated = taskAlreadyExecuted
    }

    /**
     * An empty list does nothing, and the list and context are never passed on, only the
     * controller and config values.
     */
    override fun flushEvents(context: Context, list: ArrayList<JSONObject>) {
        if (list.isNotEmpty()) {
            // A config without a riskID section gives -1 and -1L; ConfigManager is looked up once
            // for each value.
            val bufferSize = ConfigManager.Companion.getInstance(appContext).riskID?.bufferSize ?: -1
            val bufferInterval = ConfigManager.Companion.getInstance(appContext).riskID?.bufferInterval ?: -1L
            // The coroutine body is the prebuilt suspend lambda instance.
            CoroutineScope(Dispatchers.IO).launch(
                block = c_2(
                    eventsController,
                    bufferSize,
                    bufferInterval,
                    TSModuleInfoRiskIDImp,
                    null
                ) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    suspend fun triggerDataToServer(data: List<JSONObject>, onCompletion: ITSEventCallback?) {
        mutex.withLock {
            firstActivityCreated = true
        }
        TSLog.d(appContext, TSModuleInfoRiskIDImp, "triggerDataToServer ${data.toList()}")
        // Each send gets its own DataServerCallback carrying onCompletion, so results reach the
        // caller that triggered them.
        eventsController.f(data, DataServerCallback(this, onCompletion), TSModuleInfoRiskIDImp)
    }

    /**
     * Any Throwable is caught and logged only when it has a message, so nothing propagates to the
     * caller.
     */
    fun addData(data: List<JSONObject>) {
        try {
            // The SDK check runs before buffering, so data given while disabled is dropped, not
            // kept for later.
            if (!ConfigManager.Companion.getInstance(appContext).isSdkEnabled()) {
                TSLog.d(
                    appContext,
                    TSModuleInfoRiskIDImp,
                    "addData is ignored because SdkEnabled is false"
                )
                return
            }
            // Checking and adding under the observer's lock means buffered data is always picked
            // up by its drain.
            synchronized(pendingData) {
                if (!isFirstActivityCreated) {
                    pendingData.addAll(data)
                    return
                }
            }
            CoroutineScope(Dispatchers.IO).launch(
                block = `TSEventsManager$TSDRSAB`(this, data, null) as suspend CoroutineScope.() -> Unit
            )
        } catch (e: Throwable) {
            e.message?.let {
                TSLog.e(appContext, TSModuleInfoRiskIDImp, it, e)
            }
        }
    }

    /**
     * Returns false only when the SDK is disabled; true means launched or buffered, not delivered.
     */
    fun triggerData(collectionResult: MultiHolder, onCompletion: ITSEventCallback): Boolean {
        if (!ConfigManager.Companion.getInstance(appContext).isSdkEnabled()) {
            TSLog.d(
                appContext,
                TSModuleInfoRiskIDImp,
                "triggerData is ignored because SdkEnabled is false"
            )
            return false
        }
        TSLog.d(appContext, TSModuleInfoRiskIDImp, "triggerData  - $collectionResult")
        val data = ArrayList<JSONObject>()
        // Non-JSONObject items are skipped: a JSONObject, a String and a JSONObject yield two
        // objects, and an empty result still sends an empty list.
        for (event in collectionResult.itemsList) {
            if (event is JSONObject) {
                data.add(event)
            }
        }

        synchronized(pendingData) {
            if (isFirstActivityCreated) {
                CoroutineScope(Dispatchers.IO).launch(
                    block = TSDRSAC(this, data, onCompletion, null) as suspend CoroutineScope.() -> Unit
                )
            } else {
                // Sent with this onCompletion once the first activity is created.
                pendingTriggers.add(Pair(data, onCompletion))
            }
        }

        return true
    }

    /**
     * These lifecycle callbacks are empty; only onActivityCreated affects collection.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * Every created activity sets the flag, but only the first change from false drains the
     * buffers.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        isFirstActivityCreated = true
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
