/*
 * Starts one shared FlutterEngine, caches it for MainActivity, tracks live activities and forwards
 * process lifecycle events to Dart. The engine starts once: in onCreate when the process is not in
 * the background, or else at the first onActivityCreated, with engineStarted preventing a second
 * start. The activity callbacks keep activities ordered so the most recently resumed one is last.
 * The DefaultLifecycleObserver methods send each event name over lifecycleChannel, which stays
 * null until MainActivity.configureFlutterEngine assigns it.
 */
package com.accenture.renewal.jal.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import handlers.ChannelHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.LinkedHashMap
import java.util.Objects

class JalFlutterApplication : Application(), DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    companion object {
        var pushCallback: EventChannel.EventSink? = null
        /**
         * Process-wide list; MainActivity.onResume compares its entries' class names against
         * foregroundExemptActivities.
         */
        val activities = ArrayList<Activity>()
        /**
         * Fully qualified class names, compared with javaClass.name, so an entry must match the
         * class name exactly, package included.
         */
        val foregroundExemptActivities = listOf(
            "com.salesforce.marketingcloud.notifications.NotificationOpenActivity",
            "jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity"
        )
        var pendingPushPayload: LinkedHashMap<String, Any>? = null
        var lifecycleChannel: MethodChannel? = null
        var engineStarted = false
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onCreate() {
        super<Application>.onCreate()

        // Start the engine here only when the process is not in the background;
        // otherwise it is started at the first onActivityCreated()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = activityManager.runningAppProcesses
        // Android importance values grow as a process becomes less important, so
        // IMPORTANCE_PERCEPTIBLE or anything less important counts as background, while a
        // foreground process has a lower value and starts the engine now. When the process list or
        // this process's entry is missing, an empty activities list is taken to mean background.
        val isBackground = if (runningProcesses != null) {
            val currentProcess = runningProcesses.firstOrNull { process ->
                process.processName == packageName
            }
            currentProcess?.run { importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE }
                ?: activities.isEmpty()
        } else {
            activities.isEmpty()
        }
        if (!isBackground) {
            // Start FlutterEngine
            startFlutterEngine()
            engineStarted = true
        }

        // ActivityLifecycleCallbacks
        registerActivityLifecycleCallbacks(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Application.onCreate runs before any activity, so MainActivity has not yet set
        // lifecycleChannel and the null-safe call sends nothing.
        lifecycleChannel?.invokeMethod("onCreate", null, null)
    }

    fun startFlutterEngine() {
        val flutterEngine = FlutterEngine(this)
        val binaryMessenger = flutterEngine.dartExecutor.binaryMessenger
        val eventChannelName = "com.accenture.renewal.jal.app/platform_ready"
        // Stream handlers are set before the Dart entrypoint runs, so they are in place when Dart
        // first listens; each channel name must equal the name the Dart side uses.
        EventChannel(binaryMessenger, eventChannelName)
            .setStreamHandler(ChannelHandler(0))

        val messageChannelName = "com.accenture.renewal.jal.app/push_notification_event_channel"
        EventChannel(binaryMessenger, messageChannelName)
            .setStreamHandler(ChannelHandler(1))

        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

        val flutterEngineId = "com.accenture.renewal.jal.app.flutterEngine"
        // This id must equal the one MainActivity returns from getCachedEngineId and looks up in
        // provideFlutterEngine, or the activity will not find this engine.
        FlutterEngineCache.getInstance().put(flutterEngineId, flutterEngine)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Covers the cold start where onCreate judged the process to be in the background and
        // skipped starting the engine.
        activities.add(activity)
        activity.toString()
        Objects.toString(activities)

        // Start FlutterEngine at first Activity.onCreate() if app cold start
        if (!engineStarted) {
            // Start FlutterEngine
            startFlutterEngine()
            engineStarted = true
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        activity.toString()
        Objects.toString(activities)
    }

    override fun onActivityPaused(activity: Activity) {
        // nothing to do here
    }

    override fun onActivityResumed(activity: Activity) {
        // Removing and then adding moves the activity to the end, so the list is ordered by most
        // recent resume and this path adds no duplicate.
        activities.remove(activity)
        activities.add(activity)
        activity.toString()
        Objects.toString(activities)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // nothing to do here
    }

    override fun onActivityStarted(activity: Activity) {
        // nothing to do here
    }

    override fun onActivityStopped(activity: Activity) {
        // nothing to do here
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Undoes the two registrations made in onCreate, then tells Dart if lifecycleChannel is
        // set.
        unregisterActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        lifecycleChannel?.invokeMethod("onDestroy", null, null)
    }

    override fun onPause(owner: LifecycleOwner) {
        lifecycleChannel?.invokeMethod("onPause", null, null)
    }

    override fun onResume(owner: LifecycleOwner) {
        lifecycleChannel?.invokeMethod("onResume", null, null)
    }

    override fun onStart(owner: LifecycleOwner) {
        lifecycleChannel?.invokeMethod("onStart", null, null)
    }

    override fun onStop(owner: LifecycleOwner) {
        lifecycleChannel?.invokeMethod("onStop", null, null)
    }
}
