// Stand-in for Flutter's io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister (flutter_embedding,
// not served): calls the app's io.flutter.plugins.GeneratedPluginRegistrant.registerWith(FlutterEngine).
package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;
import java.lang.reflect.InvocationTargetException;

public class GeneratedPluginRegister {
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            // Logged as a warning here, while Flutter logs an error and catches every exception,
            // not just these.
            android.util.Log.w("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine ("
                    + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
        } catch (InvocationTargetException e) {
            android.util.Log.e("GeneratedPluginsRegister", "Registering plugins failed", e.getCause());
        }
    }
}
