// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry (flutter_embedding, not served):
// only the activity new-intent callback.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
