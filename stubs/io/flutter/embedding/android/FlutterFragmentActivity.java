// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragmentActivity (flutter_embedding, not served):
// no Flutter view; it finds or creates the engine, lets the subclass configure it, attaches the engine's
// plugins to this activity and passes new intents on.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

public class FlutterFragmentActivity extends FragmentActivity {
    protected static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getCachedEngineId();
        if (cachedEngineId != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                        + cachedEngineId + "'");
            }
        } else {
            flutterEngine = provideFlutterEngine(this);
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(this);
            }
        }
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // This stub registers the generated plugins on every engine, whereas Flutter's
        // FlutterFragmentActivity skips that step when the engine was supplied by
        // provideFlutterEngine.
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
    }

    public boolean shouldDestroyEngineWithHost() {
        return getCachedEngineId() == null;
    }

    public String getCachedEngineId() {
        return getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (flutterEngine != null) {
            flutterEngine.getPlugins().onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.getPlugins().detachFromActivity();
            if (shouldDestroyEngineWithHost()) {
                flutterEngine.destroy();
            }
            flutterEngine = null;
        }
    }
}
