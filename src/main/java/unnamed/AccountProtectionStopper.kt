/*
 * Lets registered callers stop the SDK. Each call removes the caller's entry from CallerRegistry,
 * and only when no callers remain does it mark ConfigManager as stopped. If that flip changes
 * isEnabled, it broadcasts a configurationUpdated intent to ConfigurationDataListenerBR that
 * carries a list holding SDKEnabled, and it logs any failure to send.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import bundles.BlockCipherState
import com.obridex.accountprotection.TSAccountProtectionExtensionInterface
import com.obridex.accountprotection.collection.configuration.broadcasts.ConfigurationDataListenerBR
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.stopsdk.StopSDKInterface
import com.ts.coresdk.TSLog
import unnamed.TSDRSCA.TSDRSAC
import util.CollectionsUtil

class AccountProtectionStopper(
  val context: Context
) : StopSDKInterface, TSAccountProtectionExtensionInterface {
  override fun stopSDK() {
    val stackTrace = Thread.currentThread().stackTrace
    val index = 3
    // The class name at stack frame 3 becomes the registry key, so wrapping this call in another
    // method changes which entry is removed.
    val name = stackTrace[index].className
    val values = CallerRegistry.callers
    val key = CallerRegistry.key(name)
    CallerRegistry.callers.remove(key)
    val configurationManager = ConfigManager.forContext(context)
    val context = configurationManager.context
    val count = values.size
    val count2 = 0
    // Any caller still registered keeps the SDK running; the stop below happens only when the
    // count is zero.
    if (count != count2) {
      return
    }
    val enabled = configurationManager.isEnabled
    configurationManager.sdkStopped = true
    val bool2 = configurationManager.isEnabled
    // This is the same test as bool2 != enabled: listeners hear of the change only when setting
    // sdkStopped actually moved isEnabled.
    if (!bool2 != !enabled) {
      val changedConfigs = CollectionsUtil.toArrayList(arrayOf<TSDRSAC>(TSDRSAC.SDKEnabled))
      try {
        val intent = Intent(context, ConfigurationDataListenerBR::class.java)
        intent.action = "configurationUpdated"
        val bundle = Bundle()
        BlockCipherState.putList(bundle, changedConfigs)
        intent.putExtras(bundle)
        context.sendBroadcast(intent)
      } catch (err: Throwable) {
        val message = err.message
        if (message != null) {
          TSLog.e(
              context,
              TSModuleInfoRiskIDImp,
              message,
              err
          )
        }
      }
    }
  }
}
