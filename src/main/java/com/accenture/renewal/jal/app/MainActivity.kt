/*
 * Hosts the Flutter UI on the engine that JalFlutterApplication cached, wires the platform
 * channels, creates notification channels and routes taps on push notifications to Dart. A tap
 * payload arriving through onNewIntent is kept in pendingPushPayload and sent in the next
 * onResume. wasStopped, set in onStop, decides whether the payload goes over pushChannel as a
 * foreground tap or through the application's pushCallback event sink. The companion fields live
 * for the whole process, so they survive the activity being recreated.
 */
package com.accenture.renewal.jal.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import handlers.ActivityChannelHandler
import handlers.CookieManagerHandler
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import java.util.LinkedHashMap
import java.util.Objects
import utils.PushExtrasMapper

class MainActivity : FlutterFragmentActivity() {
    companion object {
        var pushChannel: MethodChannel? = null
        // Payload of a tapped push notification, handled in onResume()
        var pendingPushPayload: LinkedHashMap<String, Any>? = null

        /**
         * The channel is created with high importance and an empty description; if no
         * NotificationManager is returned, nothing is created.
         */
        fun createNotificationChannel(
            context: Context,
            channelId: String,
            channelName: String,
        ) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, channelName, importance)
            mChannel.description = ""
            val notificationManager = context.getSystemService(
                NotificationManager::class.java
            )
            notificationManager?.createNotificationChannel(mChannel)
        }

        /**
         * wasStopped records an onStop since the last onResume. firstResume stays true until the
         * first onResume in this process has passed, and no pending payload is sent on that first
         * resume.
         */
        var wasStopped = false
        var firstResume = true
    }

    /**
     * Assigning lifecycleChannel here is what lets JalFlutterApplication forward process events;
     * until then its null-safe calls send nothing. Each call replaces pushChannel and the handlers
     * below with ones bound to this activity instance.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val callbackOnCreate = JalFlutterApplication.pushCallback
        // Lifecycle channel registration
        JalFlutterApplication.lifecycleChannel =
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "com.accenture.renewal.jal.app/app_lifecycle_channel"
            )

        pushChannel =
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                "com.accenture.renewal.jal.app/pushNotificationChannel"
            ).also {
                it.setMethodCallHandler(ActivityChannelHandler(this, 0))
            }
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.accenture.renewal.jal.app/sfmcContactChannel"
        ).setMethodCallHandler(ActivityChannelHandler(this, 1))
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "com.accenture.renewal.jal.app/cookieManagerExtension"
        ).setMethodCallHandler(CookieManagerHandler(0))
    }

    /**
     * Returns the engine put in the cache by JalFlutterApplication.startFlutterEngine, or null if
     * it has not been put there yet.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        val flutterEngineId = "com.accenture.renewal.jal.app.flutterEngine"
        return FlutterEngineCache.getInstance().get(flutterEngineId)
    }

    /**
     * false keeps the shared cached engine alive when this activity is destroyed, so the next
     * activity instance reuses it.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return false
    }

    override fun getCachedEngineId(): String {
        return "com.accenture.renewal.jal.app.flutterEngine"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create the notification channels
        val context = applicationContext
        // Runs on every onCreate; each channel name is read from a string resource by its id.
        createNotificationChannel(context, "flightInfo_001", context.getString(2131886619))
        createNotificationChannel(context, "boardingInfo_001", context.getString(2131886618))
        createNotificationChannel(context, "standbyInfo_001", context.getString(2131886621))
        createNotificationChannel(context, "promotionInfo_002", context.getString(2131886620))

        // When the app is launched by tapping a push notification, keep its payload
        intent?.dataString?.also { data ->
            if (data.startsWith("jal.app.sfmc.push://push_notification_click/")) {
                val pushPayload = intent.getBundleExtra("pushPayload")
                val payloadMap = PushExtrasMapper.bundleToMap(pushPayload)
                Objects.toString(payloadMap)
                // The launch payload goes to JalFlutterApplication.pendingPushPayload rather than
                // this class's field, and this class's field is cleared, so onResume below has
                // nothing to send for the tap that launched the activity.
                JalFlutterApplication.pendingPushPayload = payloadMap
                pendingPushPayload = null
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.dataString?.also { data ->
            if (data.startsWith("jal.app.sfmc.push://push_notification_click/")) {
                val pushPayload = intent.getBundleExtra("pushPayload")
                val payloadMap = PushExtrasMapper.bundleToMap(pushPayload)
                Objects.toString(payloadMap)
                // Held until the following onResume; a second tap before then overwrites it.
                pendingPushPayload = payloadMap
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the activity pauses, and again on resume below.
        getWindow().let { window ->
            getWindow().decorView.let { view ->
                WindowCompat.getInsetsController(window, view).hide(WindowInsetsCompat.Type.ime())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        getWindow().let { window ->
            getWindow().decorView.let { view ->
                WindowCompat.getInsetsController(window, view).hide(WindowInsetsCompat.Type.ime())
            }
        }

        // While any tracked activity is one of the exempt classes, onResume returns here: the
        // pending payload stays, wasStopped and firstResume are not updated and notifications are
        // not cancelled.
        if (JalFlutterApplication.activities.any {
                JalFlutterApplication.foregroundExemptActivities.contains(
                    it.javaClass.name
                )
            }
        ) {
            return
        }

        // Example: with the app in the background, onStop sets wasStopped and a tap calls
        // onNewIntent, so this resume sends the payload through pushCallback. A tap while the
        // activity was only paused leaves wasStopped false and uses pushChannel. Both branches
        // clear the payload, even when pushCallback is null, so it is sent at most once.
        if (pendingPushPayload != null && !firstResume) {
            if (!wasStopped) {
                // resumed without a previous onStop
                pushChannel?.invokeMethod(
                    "onTapPushNotificationInForeground",
                    pendingPushPayload,
                    null
                )
                pendingPushPayload = null
            } else {
                // onResume with previous onStop
                JalFlutterApplication.pushCallback?.success(pendingPushPayload)
                pendingPushPayload = null
            }
        }
        // Reset on every resume that gets past the exempt check, so the next branch choice depends
        // only on an onStop after this point.
        wasStopped = false
        if (firstResume) firstResume = false

        // cancel all notifications when app resumed
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes every notification this app has posted, each time the resume gets this far.
        notificationManager.cancelAll()
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }
}
