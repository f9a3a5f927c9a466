/*
 * Connects a Flutter engine to a Pigeon message channel named fetchFelicaRegistered and keeps a
 * reference to the activity the plugin is attached to. Attaching to the engine installs a handler
 * built with this plugin, and attaching to an activity stores that activity. The detach and
 * reattach callbacks do nothing.
 */
package app.compat

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import unnamed.HandlerHolder
import unnamed.LazyMessageCodecHolder

class FelicaPlugin : FlutterPlugin, HandlerHolder, ActivityAware {
    /**
     * Reading this before onAttachedToActivity has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    
    override fun onDetachedFromActivityForConfigChanges() {

    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The handler receives this plugin instance, and the codec comes from a shared lazily
        // created holder.
        val binaryMessenger: BinaryMessenger = flutterPluginBinding.binaryMessenger
        // Registers the handler for the fetchFelicaRegistered channel.
        BasicMessageChannel(
            binaryMessenger,
            "dev.flutter.pigeon.flutter_felica.FlutterFelicaApi.fetchFelicaRegistered",
            LazyMessageCodecHolder.codec.value as MessageCodec<Any?>,
            null,
        ).setMessageHandler(FelicaRegisteredHandler(this))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        
    }
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    override fun onDetachedFromActivity() {
       
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
       
    }
  
    
}
