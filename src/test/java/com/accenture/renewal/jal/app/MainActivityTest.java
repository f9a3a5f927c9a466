/*
 * These tests play the Dart side of the engine cached as
 * "com.accenture.renewal.jal.app.flutterEngine" against a MainActivity that each test builds
 * itself. call() sends one method-channel call from Dart, drains the main looper and records the
 * reply in replies, which the test then asserts on. The push tests use one tap intent in two ways:
 * delivered with pause, newIntent and resume to a running activity, where it arrives as a method
 * call, or given as the launch intent, where it is only received once Dart sends listen on the
 * event channel.
 */
package com.accenture.renewal.jal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Flutter host's activity as Dart sees it: its method channels and the push-tap hand-over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class MainActivityTest {

    /**
     * Runs before each test, ahead of any activity being built.
     */
    @Before
    public void inFlightServicesDoNotBind() {
        testing.InFlightServices.unbindable();
    }

    private static final String PUSH_URI = "jal.app.sfmc.push://push_notification_click/M1";

    /**
     * Every reply and every Dart-side handler call is added here in arrival order; JUnit makes a
     * fresh instance per test, so each test starts with an empty list.
     */
    private final List<Object> replies = new ArrayList<>();

    /**
     * Looked up again on each use; the Dart-side messenger makes what the test sends reach the
     * host's handlers as if Dart had sent it.
     */
    private BinaryMessenger dart() {
        return FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger();
    }

    /**
     * A success adds its result, an error adds only its code and notImplemented adds that word, so
     * one list equality checks both the kind of reply and its value; the looper is idled so work
     * the handler posted to the main thread runs before the test asserts.
     */
    private void call(String channel, String method, Object arguments) {
        new MethodChannel(dart(), channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            public void success(Object result) { replies.add(result); }
            public void error(String code, String message, Object details) { replies.add(code); }
            public void notImplemented() { replies.add("notImplemented"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The payload's "_m" value "M1" matches the URI's last path segment, and the bundle goes under
     * "pushPayload".
     */
    private static Intent pushTap() {
        Bundle payload = new Bundle();
        payload.putString("_m", "M1");
        return new Intent(Intent.ACTION_VIEW, Uri.parse(PUSH_URI)).putExtra("pushPayload", payload);
    }

    @Test
    public void setCookiesOverTheCookieChannelStoresTheCookieForTheUrl() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cookies argument is a list of maps with name, value and path; the reply expected is
        // [true], and getCookie returns only "lang=ja", without the path.
        call("com.accenture.renewal.jal.app/cookieManagerExtension", "setCookies", Map.of(
                "url", "https://www.airline.example/",
                "cookies", List.of(Map.of("name", "lang", "value", "ja", "path", "/"))));

        assertEquals(List.of(true), replies);
        assertEquals("lang=ja", CookieManager.getInstance().getCookie("https://www.airline.example/"));
    }

    @Test
    public void aCookieSetWithAnExpiryDateOutlivesTheSession() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // expiresDate is now plus 86,400,000 ms, one day; removeSessionCookies below drops cookies
        // that have no expiry, so the cookie still being there shows the expiry was applied.
        call("com.accenture.renewal.jal.app/cookieManagerExtension", "setCookies", Map.of(
                "url", "https://www.airline.example/",
                "cookies", List.of(Map.of("name", "lang", "value", "ja", "expiresDate", System.currentTimeMillis() + 86_400_000L))));
        CookieManager.getInstance().removeSessionCookies(null);

        assertEquals("lang=ja", CookieManager.getInstance().getCookie("https://www.airline.example/"));
    }

    @Test
    public void requestNotificationPermissionAsksForItAndRepliesWhetherNotificationsAreOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Notifications are turned off before the call, so the expected reply is [false], and the
        // test also checks that POST_NOTIFICATIONS was the permission requested.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        call("com.accenture.renewal.jal.app/pushNotificationChannel", "requestNotificationPermission", null);

        assertEquals(List.of(false), replies);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aTapWhileInTheForegroundGoesToDartOnThePushChannel() {
        // firstResume is companion (static) state, so it is set before building because earlier
        // tests in the same JVM may have changed it.
        MainActivity.Companion.setFirstResume(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Dart's handler records the method name and its arguments; the payload bundle arrives as
        // a map, printed as {_m=M1}.
        new MethodChannel(dart(), "com.accenture.renewal.jal.app/pushNotificationChannel")
                .setMethodCallHandler((call, result) -> replies.add(call.method + " " + call.arguments));

        // Pausing, delivering the tap as a new intent and resuming copies a tap while the app is
        // on screen; exactly one call is expected.
        controller.pause().newIntent(pushTap()).resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onTapPushNotificationInForeground {_m=M1}"), replies);
    }

    @Test
    public void aTapThatStartedTheAppReachesDartWhenItListensForPushEvents() {
        Robolectric.buildActivity(MainActivity.class, pushTap()).setup();
        BinaryMessenger dart = dart();
        // Each event-channel envelope is read in little-endian order: a first byte of 0 marks a
        // success event, followed by its codec value; error envelopes are not recorded.
        dart.setMessageHandler("com.accenture.renewal.jal.app/push_notification_event_channel", (message, reply) -> {
            message.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (message.get() == 0) {
                replies.add(io.flutter.plugin.common.StandardMessageCodec.INSTANCE.decodeMessage(message.slice()));
            }
        });
        // listen is sent only after the handler is set, so the tap kept since launch has somewhere
        // to arrive; contains is used rather than equality because other events may come too.
        call("com.accenture.renewal.jal.app/push_notification_event_channel", "listen", null);

        assertTrue(replies.contains(Map.of("_m", "M1")));
    }
}
