/*
 * Holds one process-wide manager that configures the Marketing Cloud SDK, builds the app's push
 * notifications and gates in-app messages. initializeSdk stores the request and fills a
 * MarketingCloudConfig builder with the URL handler and notification builder. Only when setup
 * succeeds does it register the in-app listener and drain PushQueueManager before reporting true.
 * An in-app message is shown only when its id matches targetInAppMessageId, which
 * showPendingInAppMessage sets. Every other message is suppressed and passed to
 * inAppMessageListener, and the three callback fields carry dismissals, button URLs and suppressed
 * messages outward.
 */
package com.salesforce.marketingcloud.sfmc

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.messages.iam.InAppMessage
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener

import unnamed.InitializeSdkRequest
import unnamed.ShowInAppMessageRequest

class SfmcManager private constructor() {

    /**
     * Set while an in-app message is on screen and cleared when it closes; handleButtonAction
     * reads it for the title and button text.
     */
    private var displayingInAppMessage: InAppMessage? = null
    /**
     * Id of the one message shouldShowMessage lets through; didShowMessage clears it, so the same
     * id arriving later is suppressed again.
     */
    private var targetInAppMessageId: String? = null
    internal var inAppMessageDidDismissListener: ((String, String) -> Unit)? = null
    /**
     * Receives URL, URL source, message id, message title and button text, with empty strings for
     * missing values.
     */
    internal var urlHandler: ((String, String, String, String, String) -> Unit)? = null
    /**
     * Receives id, title and button actions of every message that shouldShowMessage turns away.
     */
    internal var inAppMessageListener: ((String, String, List<String>) -> Unit)? = null
    companion object {
        @Volatile
        private var instance: SfmcManager? = null

        fun getInstance(): SfmcManager {
            // The volatile read skips the lock once the instance exists, and the second null check
            // inside synchronized keeps two threads from both creating one.
            return instance ?: synchronized(this) {
                instance ?: SfmcManager().also { instance = it }
            }
        }

        private fun getLaunchIntent(ctx: Context): Intent {
            // With no launch activity for the package, a bare intent limited to the app's package
            // is used.
            return ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
                ?: Intent().setPackage(ctx.packageName)
        }

        private fun bundleFromMap(map: Map<String, String>?): Bundle {
            // A null map yields an empty Bundle.
            return Bundle().apply { map?.forEach { (key, value) -> putString(key, value) } }
        }

        private fun createNotificationBuilder(
            ctx: Context,
            notificationMessage: NotificationMessage
        ): NotificationCompat.Builder {
            val launchIntent = getLaunchIntent(ctx).apply {
                action = Intent.ACTION_VIEW
                // The message id in the URI makes intents for different messages unequal, so
                // request code 0 with FLAG_UPDATE_CURRENT does not overwrite another
                // notification's tap target.
                data = Uri.parse("jal.app.sfmc.push://push_notification_click/${notificationMessage.id}")
                putExtra("pushPayload", bundleFromMap(notificationMessage.payload))
                putExtra("notificationMessage", notificationMessage)
            }

            val pendingIntent = PendingIntent.getActivity(
                ctx,
                0,
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val deleteIntent = Intent().apply {
                setClassName(ctx, "com.accenture.renewal.jal.app.NotificationDismissedReceiver")
                putExtra("message_id", notificationMessage.id)
                // The title comes from the payload's jal_msgTitle entry and is null when the
                // payload or entry is missing.
                putExtra("message_name", notificationMessage.payload?.get("jal_msgTitle"))
            }
            // A time-based request code gives each notification its own delete PendingIntent,
            // since these intents carry no data to tell them apart.
            val dismissedPendingIntent = PendingIntent.getBroadcast(
                ctx,
                System.currentTimeMillis().toInt(),
                deleteIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // getIdentifier returns 0 when the app has no ic_notification drawable.
            val resId = ctx.resources.getIdentifier(
                "ic_notification",
                "drawable",
                ctx.packageName
            )

            // Numeric message types map to channels by range; anything unmatched uses the flight channel.
            val channelId = notificationMessage.payload?.get("jal_type")
                ?.takeIf { it.matches(Regex("\\d+")) }?.toInt()
                ?.let { type ->
                    when (type) {
                        in 14..33 -> "flightInfo_001"
                        in 5..13 -> "boardingInfo_001"
                        in 34..38 -> "standbyInfo_001"
                        else -> "flightInfo_001"
                    }
                } ?: run {
                    // Reached only when jal_type is absent or not all digits: "General" picks the
                    // promotion channel, while "7" gives boardingInfo_001, "36" standbyInfo_001,
                    // and "2" or "General2" flightInfo_001.
                    when (notificationMessage.payload?.get("jal_type")) {
                        "General" -> "promotionInfo_002"
                        else -> "flightInfo_001"
                    }
                }

            val builder = NotificationCompat.Builder(ctx, channelId).apply {

                setSmallIcon(resId)

                setContentTitle(notificationMessage.title)
                setContentText(notificationMessage.alert)
                setSubText(notificationMessage.subtitle)

                setPriority(NotificationCompat.PRIORITY_HIGH)
                setDefaults(NotificationCompat.DEFAULT_ALL)

                setAutoCancel(true)

                setContentIntent(pendingIntent)
                setDeleteIntent(dismissedPendingIntent)

            }
            return builder
        }

        private fun onInitializationStatus(
            callback: (Boolean) -> Unit,
            manager: SfmcManager,
            result: InitializationStatus
        ) {
            // The in-app listener is registered and the push queue drained only on success, before
            // the caller is told.
            if (result.status == InitializationStatus.SUCCESS) {
                SFMCSdk.requestSdk { sdk -> registerInAppListener(manager, sdk) }
                PushQueueManager.processQueue()
                callback(true)
            } else {
                result.toString()
                callback(false)
            }
        }

        private fun requestSdkForPendingMessage(
            manager: SfmcManager,
            request: ShowInAppMessageRequest,
            sdk: SFMCSdk
        ) {
            // The target id must be set before showMessage, or shouldShowMessage would suppress
            // this very message.
            sdk.mp(object : PushModuleReadyListener {
                override fun ready(pushModule: PushModuleInterface) {
                    manager.targetInAppMessageId = request.messageId
                    pushModule.inAppMessageManager.showMessage(request.messageId)
                }
            })
        }

        @JvmStatic
        fun handleButtonAction(
            manager: SfmcManager,
            context: Context,
            url: String,
            urlSource: String
        ): PendingIntent? {
            val inappMessage = manager.displayingInAppMessage
            // The button is matched by its action equalling the URL; with no displayed message or
            // no match the text is empty.
            val buttonText = inappMessage?.buttons?.firstOrNull { it.action == url }?.text
            manager.urlHandler?.invoke(
                url,
                urlSource,
                inappMessage?.id ?: "",
                inappMessage?.title?.text ?: "",
                buttonText ?: ""
            )
            // The URL is only reported through urlHandler; null is returned for every URL.
            return null
        }

        @JvmStatic
        fun registerInAppListener(manager: SfmcManager, sdk: SFMCSdk) {
            sdk.mp(object : PushModuleReadyListener {
                override fun ready(pushModule: PushModuleInterface) {
                    pushModule.inAppMessageManager.setInAppMessageListener(object : InAppMessageManager.EventListener {
                        override fun didCloseMessage(message: InAppMessage) {
                            // The dismissal is reported before the displayed message is cleared,
                            // with an empty title when none exists.
                            manager.inAppMessageDidDismissListener?.invoke(message.id, message.title?.text ?: "")
                            manager.displayingInAppMessage = null
                        }

                        override fun didShowMessage(message: InAppMessage) {
                            manager.targetInAppMessageId = null
                            manager.displayingInAppMessage = message
                        }

                        override fun shouldShowMessage(message: InAppMessage): Boolean {
                            // Null actions are dropped, and a message without buttons gives an
                            // empty list.
                            val buttonActions = message.buttons?.mapNotNull { it.action } ?: emptyList()
                            if (message.id == manager.targetInAppMessageId) {
                                return true
                            } else {
                                // Suppressed messages are reported with their button actions so
                                // the caller can decide whether to request them later.
                                manager.inAppMessageListener?.invoke(message.id, message.title?.text ?: "", buttonActions)
                                return false
                            }
                        }
                    })
                }
            })
        }
    }

    private fun createNotificationCustomizationOptions(): NotificationCustomizationOptions {
        return NotificationCustomizationOptions.create { ctx: Context, notificationMessage: NotificationMessage ->
            SfmcManager.createNotificationBuilder(ctx, notificationMessage)
        }
    }

    fun initializeSdk(applicationContext: Context, request: InitializeSdkRequest, callback: (Boolean) -> Unit) {
        // The request is stored before configuration starts, whatever the outcome of
        // initialization.
        SdkRequestStorage.save(applicationContext, request)
        val builder = MarketingCloudConfig
            .builder()
        builder.setApplicationId(request.appId)
        builder.setAccessToken(request.accessToken)
        builder.setMarketingCloudServerUrl(request.marketingCloudServiceUrl)
        builder.setMid(request.mId)
        builder.setSenderId(request.androidSenderId)
        builder.setInboxEnabled(request.inboxEnabled)
        builder.setGeofencingEnabled(request.locationEnabled)
        builder.setAnalyticsEnabled(request.analyticsEnabled)
        builder.setPiAnalyticsEnabled(request.piAnalyticsEnabled)
        builder.setDelayRegistrationUntilContactKeyIsSet(request.delayRegistrationUntilContactKeyIsSetEnabled)
        // Passing this manager routes URL taps to this instance's urlHandler and displayed
        // message.
        builder.setUrlHandler { context, url, urlSource -> handleButtonAction(this, context, url, urlSource) }
        builder.setNotificationCustomizationOptions(createNotificationCustomizationOptions())

        SFMCSdk.configure(
            applicationContext as Application,
            SFMCSdkModuleConfig.build {
                pushModuleConfig = builder.build(applicationContext)
            }
        ) { result -> onInitializationStatus(callback, this, result) }
    }

    fun showPendingInAppMessage(request: ShowInAppMessageRequest) {
        // Nothing is shown until the SDK instance is handed over and its push module reports
        // ready.
        SFMCSdk.requestSdk { sdk -> requestSdkForPendingMessage(this, request, sdk) }
    }
}
