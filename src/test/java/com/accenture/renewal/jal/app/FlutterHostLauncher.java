package com.accenture.renewal.jal.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the Flutter host as Android does (application JalFlutterApplication, then MainActivity on
 * the cached engine) and plays the Dart side: each call of -Dflutter.calls (';'-separated) or of the
 * file -Dflutter.calls.file (one a line; default the test resource flutter-host-calls.txt) is sent on the engine and its reply printed. A call is
 * `method CHANNEL NAME [JSON]` (method channel), `message CHANNEL [JSON]` (Pigeon message channel,
 * JSON list of arguments; `{"#129": [fields]}` is a Pigeon class value, the tag then its fields) or
 * `listen CHANNEL` (event channel). Not a test: see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class FlutterHostLauncher {

    @Test
    public void launch() throws Exception {
        testing.AndroidKeyStore.install();
        testing.InFlightServices.unbindable();
        // The login SDK's settings as an app build carries them: the risk service's client id for the
        // STG CA environment and a message key (made for this run; the app's own keys are not in the tree).
        System.setProperty("jallogin.STG.clientId", System.getProperty("jallogin.STG.clientId", "flutter-host"));
        byte[] key = new byte[32];
        new java.security.SecureRandom().nextBytes(key);
        credentials.KeyRegistry.keys.putIfAbsent("jalkey-202308v1", java.util.Base64.getEncoder().encodeToString(key));
        // The phone's Mobile FeliCa service (its stand-in), which binding to Felica reaches on a device.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent().setClass(app, com.felicanetworks.mfc.Felica.class),
                new android.content.ComponentName(app, com.felicanetworks.mfc.Felica.class),
                Robolectric.setupService(com.felicanetworks.mfc.Felica.class).onBind(null));
        // What the manifest's startup provider does on a device (no provider runs under the host).
        Robolectric.setupContentProvider(InitializationProvider.class);
        FlutterEngine engine = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine");
        BinaryMessenger dart = engine.getDartExecutor().getDartSideMessenger();
        new MethodChannel(dart, "com.accenture.renewal.jal.app/app_lifecycle_channel").setMethodCallHandler(
                (call, result) -> System.out.println("<= app_lifecycle_channel " + call.method));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity " + activity.getLifecycle().getCurrentState() + " on cached engine "
                + activity.getCachedEngineId() + ": " + (activity.provideFlutterEngine(activity) == engine));
        String calls = System.getProperty("flutter.calls");
        String file = System.getProperty("flutter.calls.file");
        List<String> lines = calls != null ? List.of(calls.split(";")) : file != null ? Files.readAllLines(Paths.get(file))
                : List.of(new String(getClass().getResourceAsStream("/flutter-host-calls.txt").readAllBytes()).split("\n"));
        for (String line : lines) {
            // "$0" stands for the first value of the previous Pigeon reply (e.g. decrypt what was encrypted).
            if (last instanceof List && !((List<?>) last).isEmpty()) {
                line = line.replace("\"$0\"", JSONObject.quote(String.valueOf(((List<?>) last).get(0))));
            }
            String[] part = line.trim().split("\\s+", 4);
            if (part[0].isEmpty() || part[0].startsWith("#")) {
                continue;
            }
            System.out.println("-> " + line.trim());
            replies = 0;
            if (part[0].equals("method")) {
                new MethodChannel(dart, part[1]).invokeMethod(part[2], part.length > 3 ? json(part[3]) : null,
                        new MethodChannel.Result() {
                            public void success(Object r) { print("success " + r); }
                            public void error(String c, String m, Object d) { print("error " + c + " " + m); }
                            public void notImplemented() { print("notImplemented"); }
                        });
            } else if (part[0].equals("message")) {
                String[] message = line.trim().split("\\s+", 3);
                new BasicMessageChannel<>(dart, part[1], PIGEON)
                        .send(message.length > 2 ? json(message[2]) : null, reply -> print(String.valueOf(last = reply)));
            } else {
                dart.setMessageHandler(part[1], (message, reply) -> {
                    message.order(java.nio.ByteOrder.LITTLE_ENDIAN);
                    byte flag = message.get();
                    print("event " + (flag == 0 ? "" : "error ") + StandardMessageCodec.INSTANCE.decodeMessage(message.slice()));
                });
                new MethodChannel(dart, part[1]).invokeMethod("listen", null);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (replies == 0) {
                System.out.println(part[0].equals("listen") ? "<- (no event yet)" : "<- (no reply yet)");
            }
        }
    }

    private int replies;
    private Object last;

    /** A Pigeon class value as Dart's generated codec writes it: a tag from 129 up, then its fields. */
    private static final class Tagged {
        final int tag;
        final Object fields;

        Tagged(int tag, Object fields) {
            this.tag = tag;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return "#" + tag + fields;
        }
    }

    private static final StandardMessageCodec PIGEON = new StandardMessageCodec() {
        @Override
        protected void writeValue(java.io.ByteArrayOutputStream stream, Object value) {
            if (value instanceof Tagged) {
                stream.write(((Tagged) value).tag);
                writeValue(stream, ((Tagged) value).fields);
            } else {
                super.writeValue(stream, value);
            }
        }

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            return (type & 0xff) >= 129 ? new Tagged(type & 0xff, readValue(buffer)) : super.readValueOfType(type, buffer);
        }
    };

    private void print(String reply) {
        replies++;
        System.out.println("<- " + reply);
    }

    private static Object json(String text) throws Exception {
        return plain(new JSONTokener(text).nextValue());
    }

    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject && ((JSONObject) value).length() == 1 && ((JSONObject) value).keys().next().startsWith("#")) {
            String key = ((JSONObject) value).keys().next();
            return new Tagged(Integer.parseInt(key.substring(1)), plain(((JSONObject) value).get(key)));
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
