/*
 * Checks JalAuthenticationClientFactory.createInstance and the client it returns under
 * Robolectric, reading each refusal from the code on the JalAuthenticationException it throws. The
 * static block sets the STG client id before any test runs, so STG has settings and DEV1 has none.
 * Before each test the in-memory AndroidKeyStore provider is installed, so code that asks for that
 * provider finds one. The tests cover creation rules, when requestAuthorization starts the login
 * screen, which login patterns saved credentials and the device's lock and biometric state allow,
 * and a round trip through encryptMessage and decryptMessage.
 */
package jp.co.norvolin.jalloginapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;

import androidx.activity.ComponentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import credentials.KeyRegistry;
import jp.co.norvolin.jalloginapp.activity.JalLoginTemplateActivity;
import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.data.LoginPattern;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JALoginPattern;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException;
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException;
import prefs.LoginStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/** The login SDK's client API (JalAuthenticationClientFactory / JalAuthenticationClient) and its error codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JalAuthenticationClientTest {

    static {
        // The risk-SDK settings of the STG environment; DEV1 has none.
        System.setProperty("jallogin.STG.clientId", "client-stg");
    }

    /**
     * The application context is handed to the factory and used to reach system services whose
     * shadows the tests adjust.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Ignores every result; the tests only need a non-null callback, and one test passes null in
     * its place.
     */
    private final JARequestAuthorizationCompletion onAuthorization = new JARequestAuthorizationCompletion() {
        public void onCompleteAuthorization(String code, String state, Map<String, Cookie> cookies) { }
        public void onErrorAuthorization(String code, String description, String state) { }
        public void onCancelAuthorization() { }
        public void onClickUrlLink(String url) { }
    };

    @Before
    public void keyStore() {
        // Runs before every test, so each starts with the provider registered again.
        testing.AndroidKeyStore.install();
    }

    /**
     * Fails unless the call throws a JalAuthenticationException, then compares its code string; no
     * exception, or any other type, fails the test.
     */
    private static void assertCode(String code, ThrowingRunnable call) {
        assertEquals(code, assertThrows(JalAuthenticationException.class, call).getCode());
    }

    /**
     * Fixes the log level to NONE and the name to "test", and passes the do-nothing authorization
     * callback; only production, environment and caller vary.
     */
    private JalAuthenticationClient create(boolean production, JATargetCAEnvironment env, ComponentActivity caller) throws Exception {
        return JalAuthenticationClientFactory.createInstance(production, env, JALogLevel.NONE, "test", null,
                onAuthorization, null, caller, context);
    }

    @Test
    public void createInstanceRefusesMissingOrMismatchedSettingsAndAStartedCaller() throws Exception {
        // create() alone leaves the activity short of onStart.
        ComponentActivity created = Robolectric.buildActivity(ComponentActivity.class).create().get();
        // A null environment is refused with code 1.
        assertCode("1", () -> create(false, null, created));
        // Production combined with STG is refused with code 1.
        assertCode("1", () -> create(true, JATargetCAEnvironment.STG, created));
        // DEV1 has no client id property, so it is refused with code 1.
        assertCode("1", () -> create(false, JATargetCAEnvironment.DEV1, created));
        // setup() runs through start and resume; androidx lets a ComponentActivity register for
        // activity results only before it is started.
        ComponentActivity started = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // A started caller is refused with code 99.
        assertCode("99", () -> create(false, JATargetCAEnvironment.STG, started));
        // With STG settings and a created-only caller, creation succeeds and the client holds a
        // launcher.
        assertNotNull(create(false, JATargetCAEnvironment.STG, created).authorizationLauncher);
    }

    @Test
    public void requestAuthorizationOpensTheLoginScreenOnlyForAForegroundAppWithALauncher() throws Throwable {
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).create().get();
        JalAuthenticationClient client = create(false, JATargetCAEnvironment.STG, caller);
        // These arguments are valid; later steps change one condition at a time against them.
        ThrowingRunnable request = () -> client.requestAuthorization("openid", "client-1", "st", (byte) 3, "challenge", "S256",
                JALanguage.JA, JAAuthSdkDesign.JA001N, null, false, false);

        // The same call with the byte 7 in place of 3 is refused with code 1.
        assertCode("1", () -> client.requestAuthorization("openid", "client-1", "st", (byte) 7, "challenge", "S256",
                JALanguage.JA, JAAuthSdkDesign.JA001N, null, false, false));
        // The background variant with the same values is refused with code 7.
        assertCode("7", () -> client.requestAuthorizationForBackground("openid", "client-1", "st", (byte) 3, "challenge", "S256",
                JALanguage.JA, false));
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        // The process list reports this app as cached, that is, not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        // A request from a cached process is refused with code 3.
        assertCode("3", request);

        // With the process now in the foreground, only the missing launcher in the next client
        // stands in the way.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        // A null authorization callback gives a client with no launcher.
        JalAuthenticationClient noLauncher = JalAuthenticationClientFactory.createInstance(false, JATargetCAEnvironment.STG,
                JALogLevel.NONE, "test", null, null, null, caller, context);
        // Such a client is refused with code 5 even in the foreground.
        assertCode("5", () -> noLauncher.requestAuthorization("openid", "client-1", "st", (byte) 3, "challenge", "S256",
                JALanguage.JA, JAAuthSdkDesign.JA001N, null, false, false));
        // Foreground and launcher are both present, so the request starts the login screen for a
        // result.
        request.run();
        // The intent the caller recorded shows what the screen will receive.
        Intent login = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(JalLoginTemplateActivity.class.getName(), login.getComponent().getClassName());
        // The code challenge and environment are passed on as extras under these keys.
        assertEquals("challenge", login.getStringExtra("codeChallenge"));
        assertEquals(JATargetCAEnvironment.STG, login.getSerializableExtra("targetCAEnvironment"));
    }

    @Test
    public void aLoginPatternNeedsSavedCredentialsAndAUsableDeviceCheck() throws Exception {
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).create().get();
        JalAuthenticationClient client = create(false, JATargetCAEnvironment.STG, caller);
        // With nothing saved, only ID/password login is offered.
        assertEquals(Collections.singletonList(JALoginPattern.JMBID_PWD), client.getLoginPattern().getAvailables());
        // A null pattern is refused with code 1.
        assertCode("1", () -> client.setLoginPattern(null));
        // AUTO needs saved credentials, so it is refused with code 4001 here.
        assertCode("4001", () -> client.setLoginPattern(JALoginPattern.AUTO));

        // The login screen keeps the ID and password encrypted under these keys.
        LoginStorage.putPreference(context, "JalLoginJmbId", LoginStorage.encrypt("JL0001234567"));
        // Both values are stored encrypted through LoginStorage, so the client must decrypt them
        // to see credentials.
        LoginStorage.putPreference(context, "JalLoginPassword", LoginStorage.encrypt("secret"));
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // Saved credentials are not enough for BIOMETRIC while the device cannot authenticate; it
        // is refused with code 4001.
        assertCode("4001", () -> client.setLoginPattern(JALoginPattern.BIOMETRIC));
        // A secure lock screen lets AUTO through.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        client.setLoginPattern(JALoginPattern.AUTO);
        LoginPattern pattern = client.getLoginPattern();
        assertEquals(JALoginPattern.AUTO, pattern.getCurrent());
        // BIOMETRIC stays out of the list because the device still cannot authenticate.
        assertEquals(Arrays.asList(JALoginPattern.AUTO, JALoginPattern.JMBID_PWD), pattern.getAvailables());

        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        // Without a new set call, the current pattern falls back to JMBID_PWD once the device is
        // no longer secure, so getLoginPattern checks the device at each call.
        assertEquals(JALoginPattern.JMBID_PWD, client.getLoginPattern().getCurrent());
    }

    @Test
    public void aMessageEncryptedUnderTheAppsKeyDecryptsAndOneUnderAnUnknownKeyIsRefused() throws Exception {
        // The key is registered under this id before the client is created, so the client can use
        // it for both directions.
        KeyRegistry.keys.setProperty("jalkey-202308v1", Base64.encodeToString(new byte[32], Base64.NO_WRAP));
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).create().get();
        JalAuthenticationClient client = create(false, JATargetCAEnvironment.STG, caller);

        String sealed = client.encryptMessage("{\"jmb\":\"123456789\"}");
        // What encryptMessage seals, decryptMessage returns unchanged.
        assertEquals("{\"jmb\":\"123456789\"}", client.decryptMessage(sealed));
        // The ternary makes sure the first character really changes; that change alone makes
        // decryption report an unknown key id.
        assertThrows(JalInvalidKeyIdException.class, () -> client.decryptMessage((sealed.charAt(0) == '0' ? "1" : "0") + sealed.substring(1)));
        // A message cut to its first 88 characters is refused with code 1.
        assertCode("1", () -> client.decryptMessage(sealed.substring(0, 88)));
    }
}
