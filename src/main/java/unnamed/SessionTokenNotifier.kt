/*
 * Fails the waiting session-token callbacks once a configuration update shows the SDK disabled.
 * onConfigurationUpdated reacts only when the changed list contains SDKEnabled and ConfigManager
 * reports the SDK not enabled. notifyFailed then hands each still-reachable callback a Disabled
 * error and empties pendingCallbacks.
 */
package unnamed

import android.content.Context
import app.sync.hub.MultiCallbackHub
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.ts.coresdk.errors.TransmitSecurityError
import unnamed.TSDRSCA.TSDRSAC

object SessionTokenNotifier : DataCollectorListener {
  var notificationPending: Boolean = false
  val pendingCallbacks: ArrayList<PendingCallback> = ArrayList()
  var lastErrorMessage: String = ""
  val lock = MultiCallbackHub(12)
  fun notifyFailed(error: TransmitSecurityAccountProtectionError?) {
    var i = 0
    val pendingCallbacks = pendingCallbacks
    // The size is read once, so the loop covers only the callbacks present at entry.
    val counter = pendingCallbacks.size
    while (i < counter) {
      val obj = pendingCallbacks[i]
      // Callbacks whose reference was cleared are skipped but are still removed by the clear
      // below.
      val cb = obj.callbackRef.get() as ISessionTokenCallback?
      if (cb != null) {
        notificationPending = false
        cb.onFailed(error)
      }
      i++
    }
    pendingCallbacks.clear()
  }

  override fun onConfigurationUpdated(
    context: Context,
    arrayList: ArrayList<TSDRSAC>
  ) {
    if (arrayList.contains(TSDRSAC.SDKEnabled) && !ConfigManager.forContext(context).isEnabled) {
      notifyFailed(
          TransmitSecurityAccountProtectionError.Disabled(
              TransmitSecurityError.Disabled(
                  String.format(
                      "%s IS DISABLED", "TSAccountProtection"
                  )
              )
          )
      )
    }
  }
}
