package logging

import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs a push notification event (received, dismissed) to Firebase Analytics with the push's
 * message id and title.
 */
fun logNotificationEvent(eventName: String, pushUid: String, pushName: String) {
    val context = FirebaseApp.getInstance().applicationContext
    FirebaseAnalytics.getInstance(context).logEvent(eventName, Bundle().apply {
        putString("push_uid", pushUid)
        putString("push_name", pushName)
    })
}
