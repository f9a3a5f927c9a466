/*
 * Reports physical display information to Flutter over the "display_metrics" method channel.
 * Attaching to the engine stores the application context and registers this handler, and detaching
 * unregisters it. Each call re-queries DisplayManager through collectDisplays, which turns every
 * display with nonzero DPI into a map of size in inches, pixel resolution and a primary flag.
 * getSize and getResolution pick the primary entry from that list and fall back to zeros.
 */
package display

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics

import io.flutter.embedding.engine.plugins.FlutterPlugin

class DisplayMetricsPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Assigned in onAttachedToEngine; reading either field before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    lateinit var context: Context

    fun collectDisplays(): ArrayList<Map<String, Any>> {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displays = displayManager.displays
        val result = ArrayList<Map<String, Any>>()
        displays.forEach { display ->
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            display.getRealMetrics(metrics)
            val widthPx = metrics.widthPixels
            val heightPx = metrics.heightPixels
            val xdpi = metrics.xdpi
            val ydpi = metrics.ydpi
            // A zero DPI would make the float division yield Infinity or NaN, so such displays are
            // left out of the result.
            if (xdpi == 0f || ydpi == 0f) return@forEach
            // Physical size in inches
            val widthIn = widthPx / xdpi
            // For example, 1080 px at 420 dpi gives about 2.57 in.
            val heightIn = heightPx / ydpi
            // A display counts as primary only when its displayId is 0, which is
            // Display.DEFAULT_DISPLAY.
            result.add(
                mapOf(
                    "size" to mapOf("width" to widthIn, "height" to heightIn),
                    "resolution" to mapOf("width" to widthPx, "height" to heightPx),
                    "isPrimary" to (display.displayId == 0),
                )
            )
        }
        return result
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "display_metrics")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getDisplays" -> {
                result.success(collectDisplays())
            }
            "getSize" -> {
                val displays = collectDisplays()
                // If the primary display was skipped for zero DPI, no entry matches and the size
                // falls back to 0.0 by 0.0.
                val primary = displays.firstOrNull { it["isPrimary"] == true }
                val size = primary?.let {
                    val s = it["size"] as Map<*, *>
                    // The inch values were stored as Float, so they are read back through Number
                    // and widened to Double.
                    Pair((s["width"] as Number).toDouble(), (s["height"] as Number).toDouble())
                } ?: Pair(0.0, 0.0)
                result.success(mapOf("width" to size.first, "height" to size.second))
            }
            "getResolution" -> {
                val displays = collectDisplays()
                val primary = displays.firstOrNull { it["isPrimary"] == true }
                val res = primary?.let {
                    val r = it["resolution"] as Map<*, *>
                    // Pixel counts were stored as Int and are read back the same way; with no
                    // primary entry the result is 0 by 0.
                    Pair((r["width"] as Number).toInt(), (r["height"] as Number).toInt())
                } ?: Pair(0, 0)
                result.success(mapOf("width" to res.first, "height" to res.second))
            }
            else -> result.notImplemented()
        }
    }
}
