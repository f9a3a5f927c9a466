// Stand-in for the Salesforce Marketing Cloud SDK's push module (com.salesforce.marketingcloud.sfmcsdk.modules.push;
// marketingcloudsdk, not served): token and enablement state, SFMC pushes shown through the app's
// notification builder, in-app and inbox managers.
package com.salesforce.marketingcloud.sfmcsdk.modules.push

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmcsdk.components.identity.Identity
import java.util.UUID
import org.json.JSONObject

fun interface PushModuleReadyListener {
    fun ready(pushModule: PushModuleInterface)
}

class PushMessageManager internal constructor(private val context: Context, private val config: MarketingCloudConfig) {
    var pushToken: String? = null
        private set
    var isPushEnabled = true
        private set

    fun setPushToken(token: String) {
        pushToken = token
    }

    fun enablePush() {
        isPushEnabled = true
    }

    fun disablePush() {
        isPushEnabled = false
    }

    /** Shows an SFMC push (one carrying "_m"); anything else is not the SDK's and is refused. */
    fun handleMessage(message: RemoteMessage): Boolean = handleMessage(message.data)

    fun handleMessage(data: Map<String, String>): Boolean {
        val notification = NotificationMessage.fromData(data) ?: return false
        return isPushEnabled && NotificationManager.show(context, config.notificationCustomizationOptions, notification)
    }
}

/** The device's registration: a device id made at module start, tags, and the contact of the SDK's identity. */
class RegistrationManager internal constructor(private val identity: Identity) {
    val deviceId: String = UUID.randomUUID().toString()
    val tags = LinkedHashSet<String>()
    val contactKey: String? get() = identity.profileId
    val attributes: Map<String, String> get() = identity.profileAttributes

    fun addTag(tag: String) = tags.add(tag)

    fun removeTag(tag: String) = tags.remove(tag)
}

/** Analytics switches, starting from the configuration. */
class AnalyticsManager internal constructor(config: MarketingCloudConfig) {
    var analyticsEnabled = config.analyticsEnabled
    var piAnalyticsEnabled = config.piAnalyticsEnabled
}

class PushModuleInterface internal constructor(context: Context, val config: MarketingCloudConfig, identity: Identity) {
    val pushMessageManager = PushMessageManager(context, config)
    val inAppMessageManager = InAppMessageManager()
    val inboxMessageManager = InboxMessageManager()
    val registrationManager = RegistrationManager(identity)
    val analyticsManager = AnalyticsManager(config)

    val state: JSONObject
        get() = JSONObject()
            .put("applicationId", config.applicationId)
            .put("senderId", config.senderId)
            .put("pushEnabled", pushMessageManager.isPushEnabled)
            .put("pushToken", pushMessageManager.pushToken ?: JSONObject.NULL)
            .put("inboxEnabled", config.inboxEnabled)
            .put("analyticsEnabled", config.analyticsEnabled)
}
