// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine (flutter_embedding, not served): a message
// router (DartExecutor) and a plugin registry; the app's plugins are registered when the engine is created.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        pluginRegistry = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(appContext, this, dartExecutor));
        GeneratedPluginRegister.registerGeneratedPlugins(this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public void destroy() {
        pluginRegistry.removeAll();
    }
}
