/*
 * Connects Flutter's SdkPigeonApi calls to the Marketing Cloud SDK on Android and sends SDK events
 * back to Dart. onAttachedToEngine must run first: it registers this object as the Pigeon handler
 * and sets the lateinit applicationContext and the SessionInfo channel, and any earlier access to
 * either throws. initializeSdk links SfmcManager's URL, in-app receive and dismiss callbacks to
 * that channel. Each intent the activity delivers is checked for a "notificationMessage" extra,
 * which is held in messageForAnalytics until SdkState records initialization. Then
 * sendOpenPushNotificationLog fires the analytics redirect once and clears it.
 */
package com.salesforce.marketingcloud.sfmc

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import unnamed.CloseInAppMessageEvent
import unnamed.InitializeSdkRequest
import unnamed.ReceiveInAppMessageEvent
import unnamed.SdkPigeonApi
import unnamed.SessionInfo
import unnamed.ShowInAppMessageRequest
import unnamed.TapInAppMessageEvent

class FlutterSfmcPlugin : SdkPigeonApi, FlutterPlugin, ActivityAware,
    io.flutter.plugin.common.PluginRegistry.NewIntentListener {

    /**
     * Filled lazily by getSfmcManager and null until first use.
     */
    private var sfmcManager: SfmcManager? = null
    private var activityPluginBinding: ActivityPluginBinding? = null
    /**
     * Pending push open. A later intent overwrites it, and an intent without the extra resets it
     * to null.
     */
    private var messageForAnalytics: NotificationMessage? = null
    private var originPlugin: SfmcPlugin? = null
    private lateinit var applicationContext: Context

    private lateinit var sfmcFlutterApi: SessionInfo

    companion object {
        /** Answers callback with the push module's state as a string once the module is ready. */
        @JvmStatic
        fun requestSdkState(callback: (Any?) -> Any?, sdk: SFMCSdk) {
            sdk.mp { module -> callback(Result.success(module.state.toString())) }
        }

        /** The analytics redirect's completion: only its result extras are read. */
        @JvmStatic
        fun onPendingIntentSent(pi: PendingIntent, intent: Intent, resultCode: Int, resultData: String?, resultExtras: Bundle?) {
            resultExtras.toString()
        }
    }

    private fun getSfmcManager(): SfmcManager {
        // Returns the cached manager, or fetches SfmcManager.getInstance() once and keeps it so
        // later calls share that instance.
        return sfmcManager ?: SfmcManager.getInstance().also { sfmcManager = it }
    }

    // --- SdkPigeonApi Implementation ---

    override fun initializeSdk(
        request: InitializeSdkRequest,
        callback: (Result<Boolean>) -> Unit
    ) {
        // When SdkState already records initialization, no second init runs; the Dart listeners
        // are wired and a pending open message is flushed.
        if (SdkState.INSTANCE.isInitialized) {
            setFlutterApiCallback()
            sendOpenPushNotificationLog()
            callback(Result.success(true))
            return
        }

        // Listeners are linked and a pending open is flushed whether or not init succeeds. Only
        // success sets the flag, so after a failure the next initializeSdk call tries the full
        // init again.
        getSfmcManager().initializeSdk(applicationContext, request) { success ->
            setFlutterApiCallback()
            if (success) SdkState.INSTANCE.isInitialized = true
            sendOpenPushNotificationLog()
            callback(Result.success(success))
        }
    }

    override fun showPendingInAppMessage(
        request: ShowInAppMessageRequest,
        callback: (Result<Unit>) -> Unit
    ) {
        // Success is reported as soon as the request is handed over; nothing from the manager is
        // awaited.
        getSfmcManager().showPendingInAppMessage(request)
        callback(Result.success(Unit))
    }

    override fun getSdkState(callback: (Result<String>) -> Unit) {
        SFMCSdk.requestSdk {
            it.mp { module -> callback(Result.success(module.state.toString())) }
        }
    }

    /**
     * Centralized method to ensure native MarketingCloud callbacks are linked to the Dart bridge.
     */
    private fun setFlutterApiCallback() {
        // Only events of type "action" reach Dart; every other type is dropped. The empty reply
        // lambdas discard whatever Dart returns.
        getSfmcManager().urlHandler = { url, type, messageId, messageName, customData ->
            if (type == "action") {
                sfmcFlutterApi.onTapInAppMessage(
                    TapInAppMessageEvent(url, messageId, messageName, customData)
                ) { }
            }
        }

        getSfmcManager().inAppMessageListener = { messageId, messageName, urlList ->
            sfmcFlutterApi.onReceiveInAppMessage(
                ReceiveInAppMessageEvent(messageId, messageName, urlList)
            ) { }
        }

        getSfmcManager().inAppMessageDidDismissListener = { messageId, messageName ->
            onCloseInAppMessage(messageId, messageName)
        }
    }

    /**
     * Also reached through inAppMessageDidDismissListener, which setFlutterApiCallback installs.
     */
    internal fun onCloseInAppMessage(messageId: String, messageName: String) {
        sfmcFlutterApi.onCloseInAppMessage(
            CloseInAppMessageEvent(messageId, messageName)
        ) { }
    }

    private fun sendOpenPushNotificationLog() {
        // Does nothing when no push open is pending.
        messageForAnalytics?.let { message ->
            // Re-creating the redirect intent to process analytics
            val serviceIntent = PendingIntent.getBroadcast(
                applicationContext,
                0,
                Intent(applicationContext, SfmcAnalyticsReceiver::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The broadcast to SfmcAnalyticsReceiver uses request code 0 with FLAG_UPDATE_CURRENT,
            // so repeated calls reuse and update one PendingIntent rather than creating new ones.
            val pendingIntent = NotificationManager.redirectIntentForAnalytics(applicationContext, serviceIntent, message, true)

            pendingIntent.send(0, SendFinishedListener(), null)

            // Cleared after sending, so the same open is not logged twice when both onNewIntent
            // and initializeSdk reach this method.
            messageForAnalytics = null
        }
    }

    // --- FlutterPlugin Lifecycle ---

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger

        // Register Pigeon API handlers
        SdkPigeonApi.setUp(messenger, this)

        applicationContext = binding.applicationContext
        // The SfmcPlugin instance receives the same engine binding as this plugin.
        originPlugin = SfmcPlugin()
        originPlugin!!.onAttachedToEngine(binding)
        sfmcFlutterApi = SessionInfo(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    // --- ActivityAware Lifecycle ---

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        binding.addOnNewIntentListener(this)

        // Handle the launch intent unless the activity was relaunched from history
        val intent = binding.activity.intent
        // A launch from recents carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so the old
        // notification intent is skipped and not counted again as an open. A null intent passes
        // this test, but the inner check keeps it from reaching onNewIntent.
        if (intent == null || (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            val activityIntent = binding.activity.intent
            // Call onNewIntent to process the push payload in case the app was launched from it
            if (activityIntent != null) {
                onNewIntent(activityIntent)
            }
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activityPluginBinding?.removeOnNewIntentListener(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Re-adds the listener after a configuration change but does not replay the launch intent.
        activityPluginBinding = binding
        binding.addOnNewIntentListener(this)
    }

    override fun onDetachedFromActivity() {
        activityPluginBinding?.removeOnNewIntentListener(this)
    }

    // --- NewIntentListener ---

    override fun onNewIntent(intent: Intent): Boolean {
        // Store the message payload intended for analytics when a push notification launches the app
        messageForAnalytics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later use the typed overload; older versions fall back to the
            // deprecated untyped call.
            intent.getParcelableExtra("notificationMessage", NotificationMessage::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("notificationMessage")
        }

        // Try to send analytics log immediately
        if (SdkState.INSTANCE.isInitialized) {
            // Before initialization the message stays stored until initializeSdk flushes it.
            sendOpenPushNotificationLog()
        }

        // Always reports the intent as handled to Flutter's listener chain.
        return true
    }
}
