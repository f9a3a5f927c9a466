/*
 * Reports to Flutter, over the engine's binary messenger, whether the device looks rooted
 * (RootBeer, skipping its BusyBox check) and whether developer options are on. Both queries read
 * the context stored at attach.
 */
package jailbreak.detector

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.scottyab.rootbeer.RootBeer
import io.flutter.embedding.engine.plugins.FlutterPlugin

class JailbreakDetectorPlugin : FlutterPlugin, JailbreakDetectorApi {
  /**
   * Set at attach; calling either query before that throws.
   */
  lateinit var context: Context

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = binding.applicationContext
    JailbreakDetectorApi.setUp(binding.binaryMessenger, this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

  override fun detectJailbreak(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(RootBeer(context).isRootedWithoutBusyBoxCheck))
  }

  override fun detectDeveloper(callback: (Result<Boolean>) -> Unit) {
    // Any nonzero value means enabled; an absent setting defaults to 0, so the result is false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      callback(Result.success(Settings.Secure.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0))
      return
    }
    callback(Result.success(Settings.Secure.getInt(context.contentResolver, Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0))
  }
}
