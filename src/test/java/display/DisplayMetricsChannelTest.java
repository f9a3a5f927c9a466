/*
 * The test asks the display_metrics channel on the cached engine for getResolution and expects a
 * map of width and height equal to display 0's real pixel metrics, with no activity built.
 */
package display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import com.accenture.renewal.jal.app.JalFlutterApplication;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with the app's own application class, which is what creates and caches the engine this test
 * looks up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class DisplayMetricsChannelTest {

    @Test
    public void getResolutionOverTheCachedEngineAnswersThePrimaryDisplayPixels() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine");
        // No activity is built, so the engine must already exist once the application has started.
        assertNotNull(engine);

        Context context = RuntimeEnvironment.getApplication();
        // getRealMetrics gives the display's full pixel size, not reduced for system decorations,
        // which is what the channel's answer is compared with.
        DisplayMetrics metrics = new DisplayMetrics();
        ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0).getRealMetrics(metrics);
        // The values are boxed as Integer, so the reply must use the same keys with integer values
        // for the maps to be equal.
        Map<String, Object> expected = new HashMap<>();
        expected.put("width", metrics.widthPixels);
        expected.put("height", metrics.heightPixels);

        Object[] reply = new Object[1];
        // The looper is not idled here, so the assertion relies on the reply arriving during
        // invokeMethod; an error or notImplemented is stored as a string and shows up in the
        // failed comparison.
        new MethodChannel(engine.getDartExecutor().getDartSideMessenger(), "display_metrics")
                .invokeMethod("getResolution", null, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply[0] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        assertEquals(expected, reply[0]);
    }
}
