package jailbreak.detector;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.accenture.renewal.jal.app.JalFlutterApplication;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Dart side's detectDeveloper call over the app engine's Pigeon channel answers whether
 * developer options are on (DEVELOPMENT_SETTINGS_ENABLED). Android forwards Settings.Secure calls
 * on this moved-to-Global key to Settings.Global; Robolectric keeps the two tables apart, so the
 * test writes the value through Settings.Secure, as the plugin reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class JailbreakDetectorChannelTest {

    @Test
    public void detectDeveloperFollowsDevelopmentSettingsEnabled() {
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
                FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                        .getDartExecutor().getDartSideMessenger(),
                "dev.flutter.pigeon.jailbreak_detector.JailbreakDetectorApi.detectDeveloper",
                StandardMessageCodec.INSTANCE);
        Object[] reply = new Object[1];

        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        channel.send(null, r -> reply[0] = r);
        assertEquals(Collections.singletonList(true), reply[0]);

        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        channel.send(null, r -> reply[0] = r);
        assertEquals(Collections.singletonList(false), reply[0]);
    }
}
