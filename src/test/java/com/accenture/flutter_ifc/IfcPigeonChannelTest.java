package com.accenture.flutter_ifc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.accenture.renewal.jal.app.JalFlutterApplication;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.IxreZoPigeonCodec;

/**
 * Issue 10: Dart's seat-remote play command over the in-flight plugin's Pigeon channel is answered
 * by the plugin itself: with no seat paired, its error list (code 001-1112). The plugin is attached
 * to the host's engine as the registrant does; the in-flight SDK's services do not bind, as on a
 * phone without them (Robolectric would otherwise connect them with no binder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class IfcPigeonChannelTest {

    @Test
    public void playCommandWithoutAPairedSeatAnswersThePluginsError() {
        Application app = RuntimeEnvironment.getApplication();
        for (String service : new String[] {"aero.panasonic.inflight.services.ifeservice.IfeService",
                "aero.panasonic.inflight.services.service.IfeDataService"}) {
            shadowOf(app).declareComponentUnbindable(new ComponentName(app.getPackageName(), service));
            shadowOf(app).declareComponentUnbindable(new ComponentName("aero.panasonic.inflight.app.seatback", service));
        }
        FlutterEngine engine = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine");
        engine.getPlugins().add(new FlutterIfcHost());
        BinaryMessenger dart = engine.getDartExecutor().getDartSideMessenger();
        Object[] reply = new Object[1];

        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendPlayCommand", IxreZoPigeonCodec.INSTANCE)
                .send(null, r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("001-1112", "No code other", java.util.Map.of("type", "noCodeOther")), reply[0]);
    }
}
