// Stand-in for the Salesforce Marketing Cloud SDK's com.salesforce.marketingcloud.notifications API
// (NotificationMessage, NotificationManager, NotificationCustomizationOptions; marketingcloudsdk, not served).
package com.salesforce.marketingcloud.notifications

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationCompat

/** A push message as the SDK shows it; payload holds every data key of the push. */
class NotificationMessage(
    val id: String,
    val title: String?,
    val alert: String,
    val subtitle: String?,
    val payload: Map<String, String>?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(alert)
        dest.writeString(subtitle)
        dest.writeMap(payload)
    }

    companion object CREATOR : Parcelable.Creator<NotificationMessage> {
        /** SFMC push data keys: _m message id, alert text, title, subtitle. */
        fun fromData(data: Map<String, String>): NotificationMessage? {
            val id = data["_m"] ?: return null
            return NotificationMessage(id, data["title"], data["alert"] ?: "", data["subtitle"], data)
        }

        override fun createFromParcel(source: Parcel): NotificationMessage {
            val id = source.readString()!!
            val title = source.readString()
            val alert = source.readString()!!
            val subtitle = source.readString()
            val payload = HashMap<String, String>()
            source.readMap(payload, String::class.java.classLoader, String::class.java, String::class.java)
            return NotificationMessage(id, title, alert, subtitle, payload)
        }

        override fun newArray(size: Int): Array<NotificationMessage?> = arrayOfNulls(size)
    }
}

/** Either the app's own builder, or the SDK's notification with the app's icon and tap intent. */
class NotificationCustomizationOptions private constructor(
    val notificationBuilder: NotificationManager.NotificationBuilder?,
    val smallIconResId: Int = 0,
    val launchIntentProvider: NotificationManager.NotificationLaunchIntentProvider? = null,
) {
    companion object {
        @JvmStatic
        fun create(notificationBuilder: NotificationManager.NotificationBuilder) =
            NotificationCustomizationOptions(notificationBuilder)

        /** A null channel provider puts the pushes on the SDK's own channel. */
        @JvmStatic
        fun create(
            smallIconResId: Int,
            launchIntentProvider: NotificationManager.NotificationLaunchIntentProvider?,
            channelIdProvider: NotificationManager.NotificationChannelIdProvider?,
        ) = NotificationCustomizationOptions(null, smallIconResId, launchIntentProvider)
    }
}

class NotificationManager private constructor() {
    fun interface NotificationBuilder {
        fun setupNotificationBuilder(context: Context, notificationMessage: NotificationMessage): NotificationCompat.Builder
    }

    fun interface NotificationLaunchIntentProvider {
        fun getNotificationPendingIntent(context: Context, notificationMessage: NotificationMessage): PendingIntent?
    }

    fun interface NotificationChannelIdProvider {
        fun getNotificationChannelId(context: Context, notificationMessage: NotificationMessage): String
    }

    companion object {
        /**
         * The SDK records the open before it forwards to the given intent; this stand-in keeps no
         * analytics and hands the intent back.
         */
        @JvmStatic
        fun redirectIntentForAnalytics(
            context: Context,
            pendingIntent: PendingIntent,
            notificationMessage: NotificationMessage,
            autoCancel: Boolean,
        ): PendingIntent = pendingIntent

        private const val CHANNEL_ID = "sfmc_push"

        /**
         * Posts the message with the app's builder, or as title and alert with the app's icon and
         * tap intent on the SDK's channel; the notification id is the message id's hash.
         */
        internal fun show(context: Context, options: NotificationCustomizationOptions?, message: NotificationMessage): Boolean {
            if (options == null) return false
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            val builder = options.notificationBuilder?.setupNotificationBuilder(context, message)
                ?: NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(options.smallIconResId)
                    .setContentTitle(message.title)
                    .setContentText(message.alert)
                    .setSubText(message.subtitle)
                    .setAutoCancel(true)
                    .setContentIntent(options.launchIntentProvider?.getNotificationPendingIntent(context, message))
                    .also {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                            manager.createNotificationChannel(
                                NotificationChannel(CHANNEL_ID, "Push", android.app.NotificationManager.IMPORTANCE_DEFAULT)
                            )
                        }
                    }
            manager.notify(message.id.hashCode(), builder.build())
            return true
        }
    }
}
