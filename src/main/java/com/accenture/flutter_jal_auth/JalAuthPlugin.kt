/*
 * Connects the Dart FlutterJalAuthApi to native code. On engine attach it registers one
 * BasicMessageChannel per API method. Most channels get a JalAuthMessageHandler built with this
 * plugin and a distinct number from 2 to 9, while getLoginPattern is answered inline.
 * onAttachedToActivity stores the host activity in the companion, and getLoginPattern uses it to
 * start the shared JalAuthController's SDK on first need. That stored activity must therefore be
 * set before getLoginPattern runs.
 */
package com.accenture.flutter_jal_auth

import androidx.activity.ComponentActivity

import com.accenture.flutter_jal_auth.JalAuthController.Companion.toFlutterError
import jal.channel.handlers.JalAuthMessageHandler

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel

import unnamed.FlutterJalAuthApi
import unnamed.GetLoginPatternPlatformResponse
import unnamed.wrapJalAuthError

/** FlutterJalAuthPlugin */
class JalAuthPlugin: FlutterPlugin, FlutterJalAuthApi, ActivityAware {
  companion object {
    /**
     * Set only in onAttachedToActivity; reading it earlier throws, which getLoginPattern does
     * outside its try, so the channel's own catch wraps it.
     */
    lateinit var mainActivity: ComponentActivity
  }

  // Registers the message channels of FlutterJalAuthApi.
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Every channel shares this messenger and FlutterJalAuthApi's codec; the names must match the
    // Dart side exactly.
    val binaryMessenger = flutterPluginBinding.binaryMessenger
    // Each handler gets a different number so it can tell its method apart; reusing one would
    // route two channels alike.
    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.setInitializeSettingRequest",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 2))

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.setActionSettings",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 3))

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.requestAuthorization",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 4))

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.requestAuthorizationForBackground",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 5))

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.requestLogout",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 6))

    // Unlike the other channels, getLoginPattern is answered by the plugin's FlutterJalAuthApi method.
    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.getLoginPattern",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler { _, reply ->
      reply.reply(try { listOf(getLoginPattern()) } catch (e: Throwable) { wrapJalAuthError(e) })
    }

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.setLoginPattern",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 7))

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.encryptMessage",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 8))

    BasicMessageChannel(
      binaryMessenger,
      "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.decryptMessage",
      FlutterJalAuthApi.codec,
      null
    ).setMessageHandler(JalAuthMessageHandler(this, 9))

  }

  // Initializes the SDK if needed and reports the current and available login patterns.
  override fun getLoginPattern(): GetLoginPatternPlatformResponse {
    // The SDK is started only while sdk is null, so later calls reuse the same instance.
    val controller = JalAuthController.shared
    val activity = mainActivity
    try {
      if (controller.sdk == null) {
        controller.startSdk(activity, false)
      }
      // A null SDK, pattern or list gives an empty list of patterns.
      val patterns = controller.sdk?.loginPattern?.availables?.map { it.toString() }
      // A null current pattern becomes the string "null", since toString on a null reference
      // returns that text.
      return GetLoginPatternPlatformResponse(
        controller.sdk?.loginPattern?.current.toString(),
        patterns ?: emptyList()
      )
    } catch (e: Throwable) {
      // Any failure, including one from startSdk, reaches Dart as the converted error.
      throw e.toFlutterError()
    }
  }

  // the FlutterPlugin and ActivityAware mandatory, but we don't need them
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    val activity = binding.activity
    // The cast throws if the host activity is not a ComponentActivity.
    JalAuthPlugin.mainActivity = activity as ComponentActivity
  }
  override fun onDetachedFromActivity() {}
  override fun onDetachedFromActivityForConfigChanges() {}
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
}
