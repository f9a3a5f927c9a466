// Stand-in for Flutter's engine plugin registry (io.flutter.embedding.engine.plugins.PluginRegistry and the
// activity control surface of FlutterEngineConnectionRegistry; flutter_embedding, not served).
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Intent;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityBinding activityBinding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    /** Attaches the plugin to the engine (and to the attached activity); a second of the same class is ignored. */
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    /**
     * Flutter's registry also has remove(Class) and remove(Set) for single plugins; here they can
     * only leave all together.
     */
    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }

    /**
     * Takes a bare Activity rather than Flutter's app component and lifecycle, so the binding
     * carries no lifecycle.
     */
    public void attachToActivity(Activity activity) {
        detachFromActivity();
        activityBinding = new ActivityBinding(activity);
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /**
     * Plugins only ever get onDetachedFromActivity; the config-change detach and reattach
     * callbacks that Flutter's registry sends are never called.
     */
    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    public void onNewIntent(Intent intent) {
        if (activityBinding == null) {
            return;
        }
        for (NewIntentListener listener : new ArrayList<>(activityBinding.newIntentListeners)) {
            listener.onNewIntent(intent);
        }
    }

    private static final class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        private final List<NewIntentListener> newIntentListeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addOnNewIntentListener(NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override
        public void removeOnNewIntentListener(NewIntentListener listener) {
            newIntentListeners.remove(listener);
        }
    }
}
