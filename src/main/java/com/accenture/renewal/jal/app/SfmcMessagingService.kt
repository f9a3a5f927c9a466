/*
 * Extends the Flutter push messaging service so the parent handles each message first. Only while
 * the SDK reports that it is not initialized is the message logged here as a receive event.
 */
package com.accenture.renewal.jal.app

import android.annotation.SuppressLint
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.sfmc.FlutterSfmcMessagingService
import com.salesforce.marketingcloud.sfmc.SdkState
import logging.logNotificationEvent

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class SfmcMessagingService : FlutterSfmcMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!SdkState.INSTANCE.isInitialized) {
            // Missing data keys become empty strings.
            val pushUid = remoteMessage.data["_m"] ?: ""
            val pushName = remoteMessage.data["jal_msgTitle"] ?: ""
            // Log the received notification
            logNotificationEvent("jal_notification_receive", pushUid, pushName)
        }
    }
}
