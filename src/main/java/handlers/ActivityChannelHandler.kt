package handlers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Handler of MainActivity's method channels, chosen by kind. Kind 0 (pushNotificationChannel):
 * requestNotificationPermission asks for the notification permission from the activity where the
 * system requires it and replies whether notifications are enabled. Kind 1 (sfmcContactChannel):
 * setContactKey(contactKey) sets the SFMC contact (profile id) once the SDK is ready and replies
 * true; getContactKey replies the current one.
 */
class ActivityChannelHandler(private val activity: Activity, private val kind: Int) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> when (call.method) {
                "requestNotificationPermission" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
                    }
                    result.success(NotificationManagerCompat.from(activity).areNotificationsEnabled())
                }
                else -> result.notImplemented()
            }

            else -> when (call.method) {
                "setContactKey" -> {
                    val contactKey = call.argument<String>("contactKey")
                    if (contactKey.isNullOrBlank()) {
                        result.error("BAD_ARGS", "Required args: contactKey:String", null)
                        return
                    }
                    SFMCSdk.requestSdk { sdk -> sdk.identity.profileId = contactKey }
                    result.success(true)
                }
                "getContactKey" -> SFMCSdk.requestSdk { sdk -> result.success(sdk.identity.profileId) }
                else -> result.notImplemented()
            }
        }
    }
}
