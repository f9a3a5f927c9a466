/*
 * Starts MainActivity under JalFlutterApplication before each test and calls the FlutterJalAuthApi
 * host channels from the Dart side of the cached engine. send wraps one argument in a list, or
 * sends null, then drains the main looper and returns the reply. The authorization test follows
 * the started activities by hand: MainActivity starts JalAuthActivity, which starts the SDK login
 * screen. That screen's result is fed back, and the platform response that reaches Dart is
 * checked.
 */
package com.accenture.flutter_jal_auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import com.accenture.renewal.jal.app.JalFlutterApplication;
import com.accenture.renewal.jal.app.MainActivity;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.data.AuthResultData;
import jp.co.norvolin.jalloginapp.data.Cookie;
import prefs.LoginStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;

import unnamed.GetLoginPatternPlatformResponse;
import unnamed.JalAuthPigeonCodec;
import unnamed.RequestAuthorizationPlatformResponse;
import unnamed.RequestAuthorizationRequest;

/**
 * Dart's FlutterJalAuthApi calls over the host engine's channels reach the login SDK: the login
 * pattern set is the one read back, an SDK refusal reaches Dart as [code, message, type], and an
 * authorization runs through JalAuthActivity and the SDK's login screen to Dart's platform response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JalFlutterApplication.class)
public class JalAuthChannelTest {

    private static final String API = "dev.flutter.pigeon.flutter_jal_auth.FlutterJalAuthApi.";
    private MainActivity main;
    private BinaryMessenger dart;

    @Before
    public void hostStarted() {
        testing.InFlightServices.unbindable();
        testing.AndroidKeyStore.install();
        System.setProperty("jallogin.STG.clientId", "risk-client");
        // Clearing the controller singleton means each test starts from a fresh one.
        JalAuthController.Companion.setInstance(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = FlutterEngineCache.getInstance().get("com.accenture.renewal.jal.app.flutterEngine").getDartExecutor().getDartSideMessenger();
    }

    private Object send(String method, Object argument) {
        Object[] reply = new Object[1];
        new BasicMessageChannel<>(dart, API + method, JalAuthPigeonCodec.INSTANCE)
                .send(argument == null ? null : Collections.singletonList(argument), r -> reply[0] = r);
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    @Test
    public void theLoginPatternSetIsTheOneGetLoginPatternAnswers() throws Exception {
        // Encrypted credentials are stored and the keyguard is made secure before the pattern is
        // set.
        LoginStorage.saveValue("JalLoginJmbId", LoginStorage.encrypt("JL0001234567"), main);
        LoginStorage.saveValue("JalLoginPassword", LoginStorage.encrypt("correct-horse"), main);
        shadowOf(main.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        // Pattern 3 is accepted: a Pigeon void success is a one-element list holding null.
        assertEquals(Collections.singletonList(null), send("setLoginPattern", 3L));
        List<?> reply = (List<?>) send("getLoginPattern", null);
        // The pattern set as 3 reads back as AUTO.
        assertEquals("AUTO", ((GetLoginPatternPlatformResponse) reply.get(0)).getCurrent());
    }

    @Test
    public void anSdkRefusalReachesDartAsCodeMessageAndType() {
        List<?> reply = (List<?>) send("setLoginPattern", 2L);
        // This test stores no credentials and leaves the keyguard unsecured. Pattern 2 is refused,
        // and the refusal arrives as code 4001, a message and type 0.
        assertEquals(Arrays.asList("4001", "The login pattern cannot be used on this device.", 0), reply);
    }

    @Test
    public void authorizationGoesThroughTheSdkLoginScreenToDart() {
        Object[] reply = new Object[1];
        new BasicMessageChannel<>(dart, API + "requestAuthorization", JalAuthPigeonCodec.INSTANCE).send(Collections.singletonList(
                new RequestAuthorizationRequest("openid", "client-1", "state-1", 3L, "challenge", "S256", 1L, 0L, null, false, true, null)),
                r -> reply[0] = r);
        // The looper is not idled after send; the start-for-result is already recorded, with
        // request code 0.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        // JalAuthActivity is built from the captured intent, and its setup starts the SDK's login
        // screen for a result.
        Activity auth = Robolectric.buildActivity(JalAuthActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(JalLoginTemplateActivity.class.getName(), login.intent.getComponent().getClassName());

        AuthResultData result = new AuthResultData();
        // Event number 1, with a code, the state sent earlier and one l_sid cookie, forms the
        // SDK's successful login result.
        result.setEventNum(1);
        result.setCode("auth-code");
        result.setState("state-1");
        HashMap<String, Cookie> cookies = new HashMap<>();
        cookies.put("l_sid", new Cookie("s1", null, "/", "login.airline.example", true));
        result.setCookies(cookies);
        // The result goes back under RequestAuthorizationKey with RESULT_OK; the idle then lets
        // the reply reach Dart.
        shadowOf(auth).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("RequestAuthorizationKey", result));
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> cookie = new HashMap<>();
        cookie.put("value", "s1");
        cookie.put("expires", null);
        cookie.put("path", "/");
        cookie.put("domain", "login.airline.example");
        cookie.put("secure", true);
        // The cookie reaches Dart as a map of value, expires, path, domain and secure. The
        // response starts with 0 and carries the code and state unchanged.
        assertEquals(Collections.singletonList(new RequestAuthorizationPlatformResponse(0L, "auth-code", "state-1",
                Collections.singletonMap("l_sid", cookie), null, null, null)), reply[0]);
    }
}
