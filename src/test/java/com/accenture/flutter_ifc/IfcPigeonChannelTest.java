package com.accenture.flutter_ifc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.annotation.Config;

import unnamed.IxreZoPigeonCodec;

/**
 * Dart's seat-remote play command over the in-flight plugin's Pigeon channel is answered
 * by the plugin itself: with no seat paired, its error list (code 001-1112). The registrant attaches the
 * plugin to the host's engine; the in-flight SDK's services do not bind (testing.InFlightServices).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class IfcPigeonChannelTest {

    @Test
    public void playCommandWithoutAPairedSeatAnswersThePluginsError() {
        testing.InFlightServices.unbindable();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine");
        BinaryMessenger dart = engine.getDartExecutor().getDartSideMessenger();
        Object[] reply = new Object[1];

        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendPlayCommand", IxreZoPigeonCodec.INSTANCE)
                .send(null, r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("001-1112", "No code other", java.util.Map.of("type", "noCodeOther")), reply[0]);
    }

    @Test
    public void setVolumeCommandWithAnIntVolumeAnswersThePluginsError() {
        testing.InFlightServices.unbindable();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine");
        BinaryMessenger dart = engine.getDartExecutor().getDartSideMessenger();
        Object[] reply = new Object[1];

        // Dart encodes a small int as a 32-bit value, which arrives as Integer.
        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_ifc.IxreZoHostApi.sendSetVolumeCommand", IxreZoPigeonCodec.INSTANCE)
                .send(Arrays.asList(50), r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("001-1112", "No code other", java.util.Map.of("type", "noCodeOther")), reply[0]);
    }
}
