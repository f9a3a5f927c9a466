package com.accenture.renewal.jal.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Flutter host application: its cached engine tells Dart about the process lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class JalFlutterApplicationTest {

    @Before
    public void inFlightServicesDoNotBind() {
        testing.InFlightServices.unbindable();
    }

    @Test
    public void dartHearsTheAppComeToTheForeground() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        List<String> events = new ArrayList<>();
        new MethodChannel(FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger(), "com.accenture.renewal.jal.app/app_lifecycle_channel")
                .setMethodCallHandler((call, result) -> events.add(call.method));

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Each earlier test's application stays a ProcessLifecycleOwner observer in this JVM, so
        // events can come more than once; their order is what Dart relies on.
        assertEquals(List.of("onStart", "onResume"), new ArrayList<>(new LinkedHashSet<>(events)));
    }
}
