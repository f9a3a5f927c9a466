package com.accenture.renewal.jal.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.logNotificationEvent

class NotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A missing id becomes "", like the name below.
        val pushUid = intent?.getStringExtra("message_id") ?: ""
        val pushName = intent?.getStringExtra("message_name") ?: ""
        // Log the dismissed notification
        logNotificationEvent("jal_notification_dismiss", pushUid, pushName)
    }
}
