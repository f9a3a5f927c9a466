/*
 * Runs the SDK's login and logout screens end to end. Each test makes the client start a screen,
 * takes the intent the caller recorded, and builds that activity from it. waitFor then polls while
 * the screen's background work and main-looper tasks run. Last, the test hands the screen's result
 * back to the caller, so the callbacks wired in hostAppWithTheSdk append lines to results, which
 * the assertions compare as a whole. The client must be created while the host is only created;
 * the host is started and resumed afterwards, so later requests come from a foreground app.
 */
package jp.co.norvolin.jalloginapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.http.AppCookie;
import jp.co.norvolin.jalloginapp.JalAuthenticationClient;
import jp.co.norvolin.jalloginapp.JalAuthenticationClientFactory;
import jp.co.norvolin.jalloginapp.R;
import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion;
import jp.co.norvolin.jalloginapp.callback.JARequestLogoutCompletion;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import prefs.LoginStorage;
import testing.SignInStandIn;

/**
 * The SDK's login and logout screens, started as JalAuthenticationClient starts them,
 * against the sign-in stand-in (stubs/signin/files, through testing.SignInStandIn). The login
 * screen asks the authorization endpoint and shows its ID/password form, also with no display
 * language stored (the system locale then applies); an empty field gets the
 * screen's own check, a wrong password the server's message, the member's password the
 * authorization code with the request's state and the session cookie. A logout with a stored
 * session cookie ends with the server's answer, also when the screen is re-created meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {

    static {
        // The risk-SDK settings of the STG environment, as an app build carries them.
        System.setProperty("jallogin.STG.clientId", "client-stg");
    }

    /**
     * Gives each test a fresh folder for SignInStandIn's settings, removed when the test ends.
     */
    @Rule
    public TemporaryFolder settings = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Each callback adds exactly one line, so comparing the full list also catches extra or
     * repeated callbacks.
     */
    private final List<String> results = new ArrayList<>();
    private ComponentActivity caller;
    private JalAuthenticationClient client;

    @Before
    public void hostAppWithTheSdk() throws Exception {
        testing.AndroidKeyStore.install();
        // create() only; the factory refuses a caller that has already been started.
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        caller = host.get();
        client = JalAuthenticationClientFactory.createInstance(false, JATargetCAEnvironment.STG, JALogLevel.NONE, "test", null,
                new JARequestAuthorizationCompletion() {
                    public void onCompleteAuthorization(String code, String state, Map<String, Cookie> cookies) {
                        // The line includes the code, the state and the l_sid cookie value, so all
                        // three are compared.
                        results.add("authorized " + code + " " + state + " l_sid=" + cookies.get("l_sid").getValue());
                    }
                    public void onErrorAuthorization(String code, String description, String state) {
                        results.add("error " + code);
                    }
                    public void onCancelAuthorization() {
                        results.add("cancelled");
                    }
                    public void onClickUrlLink(String url) {
                        results.add("link " + url);
                    }
                },
                new JARequestLogoutCompletion() {
                    public void onCompleteLogout(Map<String, Cookie> cookies) {
                        // Only the names of the returned cookies are recorded; an empty map prints
                        // as [].
                        results.add("logged out " + cookies.keySet());
                    }
                    public void onErrorLogout(String code, String description) {
                        results.add("logout error " + code);
                    }
                }, caller, context);
        // Start and resume come after the client is created, so the host counts as the foreground
        // app for the requests.
        host.start().resume();
    }

    @Test
    public void theLoginFormRefusesAnEmptyFieldAndAWrongPasswordAndAuthorizesTheMember() throws Exception {
        try (SignInStandIn signIn = new SignInStandIn(settings.getRoot())) {
            client.requestAuthorization("openid", "client-1", "state-1", (byte) 3, "challenge", "S256",
                    JALanguage.DEFAULT, JAAuthSdkDesign.JA001N, null, false, true);
            // Robolectric records the launch instead of running it, so the test builds the screen
            // from this intent itself.
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            Activity screen = Robolectric.buildActivity(JalLoginTemplateActivity.class, started.intent).setup().get();
            // The form appears only after the screen has heard back from the authorization
            // endpoint on its own thread, so the test polls for the password field.
            waitFor(() -> screen.findViewById(R.id.et_password) != null);

            // An empty password is caught on the screen without a server call, so no polling is
            // needed; submit has already run the looper.
            submit(screen, "JL0001234567", "");
            assertEquals(context.getString(R.string.jl_login_msg_require_login), shownMessage());

            submit(screen, "JL0001234567", "wrong");
            // The server's message arrives later, so the test polls until the dialog shows it.
            waitFor(() -> "The JMB number or password is incorrect.".equals(shownMessage()));

            submit(screen, "JL0001234567", "correct-horse");
            // A successful login finishes the screen with its result set.
            waitFor(screen::isFinishing);
            // The screen's result is passed to the caller by hand, then the looper runs so the
            // callback fires.
            shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList("authorized stub-authorization-code state-1 l_sid=stub-session"), results);
            // The first recorded request is a GET to the authorization endpoint.
            assertTrue(signIn.server.requests().get(0).startsWith("GET stg.login.airline.example/sso/AuthorizationEndpoint?"));
        }
    }

    @Test
    public void theLoginFormShowsWhenNoLanguageIsStored() throws Exception {
        try (SignInStandIn signIn = new SignInStandIn(settings.getRoot())) {
            client.requestAuthorization("openid", "client-1", "state-1", (byte) 3, "challenge", "S256",
                    JALanguage.DEFAULT, JAAuthSdkDesign.JA001N, null, false, true);
            // The language key is removed after requestAuthorization and before the screen is
            // built, so the screen starts with none stored.
            LoginStorage.removePreference(context, "JalLoginLang");
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            Activity screen = Robolectric.buildActivity(JalLoginTemplateActivity.class, started.intent).setup().get();
            // Passing means the form appears even without a stored language.
            waitFor(() -> screen.findViewById(R.id.et_password) != null);
        }
    }

    @Test
    public void aLogoutWithAStoredSessionEndsWithTheServersAnswer() throws Exception {
        try (SignInStandIn signIn = new SignInStandIn(settings.getRoot())) {
            // Stores an STG session cookie for the logout to send.
            LoginStorage.saveCookies(context, JATargetCAEnvironment.STG, Collections.singletonList(
                    new AppCookie("l_sid=stub-session; Path=/; Secure", "stg.login.airline.example")));
            client.requestLogout(JALanguage.DEFAULT);
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            Activity screen = Robolectric.buildActivity(JalLoginLogoutActivity.class, started.intent).setup().get();
            // The logout screen needs no input and finishes once the server answers.
            waitFor(screen::isFinishing);
            shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Collections.singletonList("logged out []"), results);
            // Exactly one request is made: the POST to the logout path.
            assertEquals(Collections.singletonList("POST stg.login.airline.example/account/logout"), signIn.server.requests());
            // The session cookie is gone from storage afterwards.
            assertFalse(LoginStorage.loadCookies(context).stream().anyMatch(c -> c.cookie.getName().equals("l_sid")));
        }
    }

    @Test
    public void aLogoutScreenTurnedWhileLoggingOutStillEndsWithAnAnswer() throws Exception {
        try (SignInStandIn signIn = new SignInStandIn(settings.getRoot())) {
            LoginStorage.saveCookies(context, JATargetCAEnvironment.STG, Collections.singletonList(
                    new AppCookie("l_sid=stub-session; Path=/; Secure", "stg.login.airline.example")));
            client.requestLogout(JALanguage.DEFAULT);
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            ActivityController<JalLoginLogoutActivity> screen = Robolectric.buildActivity(JalLoginLogoutActivity.class, started.intent).setup();
            // Re-creating the screen right after setup replaces the instance while the logout is
            // still running.
            screen.recreate();
            // After recreate(), get() returns the new instance; its finish and result are what the
            // test waits on and passes back.
            Activity turned = screen.get();
            waitFor(turned::isFinishing);
            shadowOf(caller).receiveResult(started.intent, shadowOf(turned).getResultCode(), shadowOf(turned).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Collections.singletonList("logged out []"), results);
            assertFalse(LoginStorage.loadCookies(context).stream().anyMatch(c -> c.cookie.getName().equals("l_sid")));
        }
    }

    /** Types the ID and password into the form shown now and taps its login button. */
    private static void submit(Activity screen, String id, String password) {
        // A dialog left from the previous submit would cover the form, so its positive button is
        // clicked first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ((EditText) screen.findViewById(R.id.et_jmbid)).setText(id);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // The click handlers run synchronously; idling then runs anything they posted to the main
        // looper.
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no dialog is showing or it has no message view, so an equals check on the
     * result stays false until a message appears.
     */
    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Lets the screen's sub thread and the main looper run until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 100 ms, which gives the 10 s limit.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Idling each round runs tasks the sub thread posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
