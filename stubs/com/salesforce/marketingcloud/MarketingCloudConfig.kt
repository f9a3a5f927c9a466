// Stand-in for the Salesforce Marketing Cloud SDK's com.salesforce.marketingcloud.MarketingCloudConfig and
// UrlHandler (marketingcloudsdk, not served): the push module's settings.
package com.salesforce.marketingcloud

import android.app.PendingIntent
import android.content.Context
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions

fun interface UrlHandler {
    fun handleUrl(context: Context, url: String, urlSource: String): PendingIntent?
}

class MarketingCloudConfig private constructor(builder: Builder, val context: Context) {
    val applicationId = builder.applicationId
    val accessToken = builder.accessToken
    val marketingCloudServerUrl = builder.marketingCloudServerUrl
    val mid = builder.mid
    val senderId = builder.senderId
    val inboxEnabled = builder.inboxEnabled
    val geofencingEnabled = builder.geofencingEnabled
    val analyticsEnabled = builder.analyticsEnabled
    val piAnalyticsEnabled = builder.piAnalyticsEnabled
    val delayRegistrationUntilContactKeyIsSet = builder.delayRegistrationUntilContactKeyIsSet
    val urlHandler = builder.urlHandler
    val notificationCustomizationOptions = builder.notificationCustomizationOptions

    class Builder internal constructor() {
        var applicationId: String? = null; private set
        var accessToken: String? = null; private set
        var marketingCloudServerUrl: String? = null; private set
        var mid: String? = null; private set
        var senderId: String? = null; private set
        var inboxEnabled = false; private set
        var geofencingEnabled = false; private set
        var analyticsEnabled = false; private set
        var piAnalyticsEnabled = false; private set
        var delayRegistrationUntilContactKeyIsSet = false; private set
        var urlHandler: UrlHandler? = null; private set
        var notificationCustomizationOptions: NotificationCustomizationOptions? = null; private set

        fun setApplicationId(value: String) = apply { applicationId = value }
        fun setAccessToken(value: String) = apply { accessToken = value }
        fun setMarketingCloudServerUrl(value: String) = apply { marketingCloudServerUrl = value }
        fun setMid(value: String?) = apply { mid = value }
        fun setSenderId(value: String) = apply { senderId = value }
        fun setInboxEnabled(value: Boolean) = apply { inboxEnabled = value }
        fun setGeofencingEnabled(value: Boolean) = apply { geofencingEnabled = value }
        fun setAnalyticsEnabled(value: Boolean) = apply { analyticsEnabled = value }
        fun setPiAnalyticsEnabled(value: Boolean) = apply { piAnalyticsEnabled = value }
        fun setDelayRegistrationUntilContactKeyIsSet(value: Boolean) = apply { delayRegistrationUntilContactKeyIsSet = value }
        fun setUrlHandler(value: UrlHandler) = apply { urlHandler = value }
        fun setNotificationCustomizationOptions(value: NotificationCustomizationOptions) =
            apply { notificationCustomizationOptions = value }

        fun build(context: Context): MarketingCloudConfig {
            requireNotNull(applicationId) { "applicationId is required" }
            requireNotNull(accessToken) { "accessToken is required" }
            return MarketingCloudConfig(this, context.applicationContext ?: context)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
