// Stand-in for Flutter's io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding (flutter_embedding, not served).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Flutter's binding also has lifecycle, activity-result and permission-result hooks.
 */
public interface ActivityPluginBinding {
    Activity getActivity();

    void addOnNewIntentListener(PluginRegistry.NewIntentListener listener);

    void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener);
}
