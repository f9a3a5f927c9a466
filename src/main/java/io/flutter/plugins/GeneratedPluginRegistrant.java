/*
 * Adds each plugin to the engine's plugin registry in a fixed order, each inside its own try. A
 * plugin whose construction or attachment throws is logged and skipped, while the ones after it
 * still register.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with an engine, as the Flutter tool generates this class for a
 * Flutter build. FlutterEngine calls registerWith when it is created.
 */
public final class GeneratedPluginRegistrant {
    /**
     * Tag shared by every registration failure log.
     */
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * Only Exception is caught, so an Error thrown by a plugin escapes and stops the registrations
     * after it.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            // Adding a plugin attaches it to the engine at once, so an exception from its attach
            // code also lands in this catch.
            flutterEngine.getPlugins().add(new display.DisplayMetricsPlugin());
        } catch (Exception e) {
            // The message names the plugin and its class, so the log shows which one failed.
            Log.e(TAG, "Error registering plugin display_metrics, display.DisplayMetricsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new jailbreak.detector.JailbreakDetectorPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jailbreak_detector, jailbreak.detector.JailbreakDetectorPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.salesforce.marketingcloud.sfmc.SfmcPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin sfmc, com.salesforce.marketingcloud.sfmc.SfmcPlugin", e);
        }
        // This plugin and the one before it share a package but have separate tries, so one
        // failing leaves the other registered.
        try {
            flutterEngine.getPlugins().add(new com.salesforce.marketingcloud.sfmc.FlutterSfmcPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_sfmc, com.salesforce.marketingcloud.sfmc.FlutterSfmcPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.compat.FelicaPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_felica, app.compat.FelicaPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.accenture.flutter_ifc.FlutterIfcHost());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_ifc, com.accenture.flutter_ifc.FlutterIfcHost", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.accenture.flutter_jal_auth.JalAuthPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_jal_auth, com.accenture.flutter_jal_auth.JalAuthPlugin", e);
        }
    }
}
