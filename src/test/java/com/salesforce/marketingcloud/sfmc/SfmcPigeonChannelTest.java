/*
 * These tests send Pigeon messages with SfmcPigeonCodec over the cached engine's Dart-side
 * messenger, as Dart's generated code would. The first configures the SDK with an
 * InitializeSdkRequest and then reads getSdkState, whose reply is a one-element list holding a
 * JSON string of the settings. The second marks the SDK as already started, registers a Dart-side
 * handler for onTapInAppMessage, sends initializeSdk and then fires a button action, expecting the
 * tap to reach Dart anyway. Every send is followed by idling the main looper before its reply is
 * read.
 */
package com.salesforce.marketingcloud.sfmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.accenture.renewal.jal.app.JalFlutterApplication;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.InitializeSdkRequest;
import unnamed.SfmcPigeonCodec;
import unnamed.TapInAppMessageEvent;

/**
 * Dart's initializeSdk over the app engine's Pigeon channel configures the Marketing Cloud SDK
 * with the settings it sends; getSdkState then answers with the SDK's state for those settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class SfmcPigeonChannelTest {

    /**
     * Runs before each test; SdkState.INSTANCE is a singleton shared by every test in the JVM, so
     * its initialized flag is reset here.
     */
    @Before
    public void inFlightServicesDoNotBind() {
        testing.InFlightServices.unbindable();
        // A Flutter host's process starts with no SDK initialized; App, started by earlier tests in this JVM, marks it.
        SdkState.INSTANCE.setInitialized(false);
    }

    @Test
    public void initializeSdkConfiguresTheSdkFromDartSettings() throws Exception {
        testing.AndroidKeyStore.install();
        BinaryMessenger dart = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger();
        // A one-element array lets the reply lambda store its value; it is read only after the
        // looper has been idled.
        Object[] reply = new Object[1];

        // Pigeon wraps the arguments in a list and answers [true] on success; the request is
        // positional, and the checks below tie back to its first string, its sender string
        // "sender-42" and two of its flags.
        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_sfmc.SdkPigeonApi.initializeSdk", SfmcPigeonCodec.INSTANCE)
                .send(Collections.singletonList(new InitializeSdkRequest("app-42", "token-42", "https://mc.example.invalid/",
                        "100000042", false, true, false, false, false, false, "sender-42", false)), r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), reply[0]);

        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_sfmc.SdkPigeonApi.getSdkState", SfmcPigeonCodec.INSTANCE)
                .send(null, r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        // The state comes back as a JSON string, the reply list's only item.
        JSONObject state = new JSONObject((String) ((List<?>) reply[0]).get(0));
        assertEquals("app-42", state.getString("applicationId"));
        assertEquals("sender-42", state.getString("senderId"));
        // Inbox on and analytics off must match the flags sent in the request.
        assertTrue(state.getBoolean("inboxEnabled"));
        assertEquals(false, state.getBoolean("analyticsEnabled"));
    }

    @Test
    public void afterABackgroundPushStartedTheSdkDartsInitializeStillGetsTheInAppMessageTaps() {
        // A push received in the background started the SDK before Dart asks for it.
        SdkState.INSTANCE.setInitialized(true);
        // initialized was set just above, so this initializeSdk call meets an SDK that counts as
        // already started.
        BinaryMessenger dart = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine")
                .getDartExecutor().getDartSideMessenger();
        List<Object> taps = new ArrayList<>();
        // Each message is the Pigeon argument list; replying with an empty list answers the host's
        // call as a void success.
        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_sfmc.SfmcFlutterApi.onTapInAppMessage", SfmcPigeonCodec.INSTANCE)
                .setMessageHandler((message, reply) -> {
                    taps.add(message);
                    reply.reply(Collections.emptyList());
                });

        new BasicMessageChannel<>(dart, "dev.flutter.pigeon.flutter_sfmc.SdkPigeonApi.initializeSdk", SfmcPigeonCodec.INSTANCE)
                .send(Collections.singletonList(new InitializeSdkRequest("app-42", "token-42", "https://mc.example.invalid/",
                        "100000042", false, true, false, false, false, false, "sender-42", false)), r -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // The button action is raised on the SDK manager directly, with a URL and "action"; the
        // looper is then idled so the host's message reaches Dart's handler.
        SfmcManager.handleButtonAction(SfmcManager.Companion.getInstance(), RuntimeEnvironment.getApplication(),
                "https://www.airline.example/sale", "action");
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one tap is expected, carrying the URL and three empty strings; the comparison
        // relies on TapInAppMessageEvent's equals.
        assertEquals(List.of(List.of(new TapInAppMessageEvent("https://www.airline.example/sale", "", "", ""))), taps);
    }
}
