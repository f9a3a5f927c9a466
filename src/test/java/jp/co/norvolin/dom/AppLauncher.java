package jp.co.norvolin.dom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import androidx.activity.ComponentActivity;

import java.util.Map;

import jp.co.norvolin.jalloginapp.JalAuthenticationClient;
import jp.co.norvolin.jalloginapp.JalAuthenticationClientFactory;
import jp.co.norvolin.jalloginapp.callback.JARequestAuthorizationCompletion;
import jp.co.norvolin.jalloginapp.callback.JARequestLogoutCompletion;
import jp.co.norvolin.jalloginapp.data.Cookie;
import jp.co.norvolin.jalloginapp.enums.JAAuthSdkDesign;
import jp.co.norvolin.jalloginapp.enums.JALanguage;
import jp.co.norvolin.jalloginapp.enums.JALogLevel;
import jp.co.norvolin.jalloginapp.enums.JATargetCAEnvironment;
import stubs.signin.StubSignInServer;
import stubs.web.StubWebServer;

/**
 * Starts the app the way Android does, with Robolectric as its host: the manifest's application,
 * then the launcher activity (-Dlaunch.activity), following each activity it starts. After the
 * start and after each step of -Dlaunch.steps it prints what the screen shows and writes a PNG
 * to -Dlaunch.out. With -Dlaunch.web=FOLDER, the stand-in web server answers from FOLDER. Steps, separated by ';': tap:TEXT_OR_ID_NAME, type:ID_NAME=TEXT, back, wait
 * With -Dlaunch.signin=FOLDER the sign-in stand-in answers from FOLDER and the launcher plays the login
 * SDK's host app instead (an activity that made a JalAuthenticationClient for STG before it started,
 * printing the SDK's results); steps sdk:requestAuthorization and sdk:requestLogout call the client.
 * (a name followed by @N means its N-th view).
 * Not a test: run it with -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private Activity current;
    private int screens;
    private StubWebServer server;
    private int printed;
    private StubSignInServer signIn;
    private ComponentActivity sdkHost;
    private JalAuthenticationClient sdk;
    private Intent started;

    @Test
    public void launch() throws Exception {
        String web = System.getProperty("launch.web");
        if (web != null) {
            File settings = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
            server = new StubWebServer(new File(web));
            server.writeSettings(settings);
            server.start(settings, 443, 80);
            System.out.println("stand-in web server: " + server.hosts());
        }
        String signInFiles = System.getProperty("launch.signin");
        if (signInFiles != null) {
            File settings = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
            signIn = new StubSignInServer(new File(signInFiles));
            signIn.writeSettings(settings);
            signIn.start(settings, 443);
            startSdkHost();
        } else {
            String launcher = System.getProperty("launch.activity", "jp.co.norvolin.dom.activities.StartActivity");
            start(new Intent(RuntimeEnvironment.getApplication(), Class.forName(launcher)));
        }
        show("start");
        String steps = System.getProperty("launch.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                run(step);
                show(step);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        started = intent;
        settle();
    }

    /** The login SDK's host app: it makes its client (STG, as an app build is set) before it starts. */
    private void startSdkHost() throws Exception {
        System.setProperty("jallogin.STG.clientId", System.getProperty("jallogin.STG.clientId", "launcher"));
        testing.AndroidKeyStore.install();
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        sdkHost = host.get();
        sdk = JalAuthenticationClientFactory.createInstance(false, JATargetCAEnvironment.STG, JALogLevel.NONE, "launcher", null,
                new JARequestAuthorizationCompletion() {
                    public void onCompleteAuthorization(String code, String state, Map<String, Cookie> cookies) {
                        System.out.println("sdk: authorized, code " + code + ", state " + state + ", cookies " + cookies.keySet());
                    }
                    public void onErrorAuthorization(String code, String description, String state) {
                        System.out.println("sdk: authorization error " + code + " " + description);
                    }
                    public void onCancelAuthorization() {
                        System.out.println("sdk: authorization cancelled");
                    }
                    public void onClickUrlLink(String url) {
                        System.out.println("sdk: link " + url);
                    }
                },
                new JARequestLogoutCompletion() {
                    public void onCompleteLogout(Map<String, Cookie> cookies) {
                        System.out.println("sdk: logged out, cookies " + cookies.keySet());
                    }
                    public void onErrorLogout(String code, String description) {
                        System.out.println("sdk: logout error " + code + " " + description);
                    }
                }, sdkHost, RuntimeEnvironment.getApplication());
        host.start().resume();
        current = sdkHost;
    }

    /** Lets the main looper and the app's background work run, and follows started activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            // The paused main looper's clock moves only when told: delayed posts (the splash's
            // minimum time, UI-blocking guards) become due as it advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (sdkHost != null && current != sdkHost && current.isFinishing()) {
                // A screen the SDK started for result hands its result back to the host app.
                shadowOf(sdkHost).receiveResult(started, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                current = sdkHost;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                start(next);
                return;
            }
            Thread.sleep(100);
        }
    }

    private void run(String step) throws Exception {
        if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("tap:")) {
            View view = find(root(), step.substring(4));
            if (view == null) {
                throw new IllegalArgumentException("nothing to tap: " + step);
            }
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // performClick runs the listener even where a touch would not reach it.
            if (!view.isClickable() || !view.isEnabled()) {
                throw new IllegalArgumentException("not tappable now: " + step);
            }
            view.performClick();
        } else if (step.startsWith("type:")) {
            String[] field = step.substring(5).split("=", 2);
            View view = find(root(), field[0]);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException("no field: " + step);
            }
            ((EditText) view).setText(field.length > 1 ? field[1] : "");
        } else if (step.equals("sdk:requestAuthorization")) {
            sdk.requestAuthorization("openid", "launcher", "launcher-state", (byte) 3, "challenge", "S256",
                    JALanguage.DEFAULT, JAAuthSdkDesign.JA001N, null, false, true);
        } else if (step.equals("sdk:requestLogout")) {
            sdk.requestLogout(JALanguage.DEFAULT);
        } else if (!step.equals("wait")) {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    private View root() {
        // The last shown dialog still showing is on top (a closed picker uncovers the modal under it).
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // A window that takes no touches (the app's toast banner) is an overlay: the activity under it is the screen.
            if (dialog.isShowing()
                    && (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
                return dialog.getWindow().getDecorView();
            }
        }
        return current.getWindow().getDecorView();
    }

    /** The view a step names; KEY@N is the N-th view that KEY names (screens repeat id names). */
    private View find(View view, String key) {
        int at = key.lastIndexOf('@');
        skip = at > 0 ? Integer.parseInt(key.substring(at + 1)) - 1 : 0;
        return findNext(view, at > 0 ? key.substring(0, at) : key);
    }

    private int skip;

    private View findNext(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((key.equals(idName(view))
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) && skip-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findNext(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void show(String title) throws Exception {
        View root = root();
        StringBuilder out = new StringBuilder("== " + title + ": " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : "") + "\n");
        print(root, out);
        if (server != null || signIn != null) {
            java.util.List<String> asked = server != null ? server.requests() : signIn.requests();
            for (; printed < asked.size(); printed++) {
                out.append("   request: ").append(asked.get(printed)).append('\n');
            }
        }
        System.out.print(out);
        File dir = new File(System.getProperty("launch.out", "target/launcher"));
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, String.format("screen-%02d.png", screens++));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   picture: " + png);
        }
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0 || id != null) {
                out.append("   ").append(view.getClass().getSimpleName())
                        .append(id != null ? " #" + id : "").append(" \"").append(text).append("\"\n");
            }
        } else if (view instanceof android.webkit.WebView) {
            // Robolectric's WebView loads nothing: the page it was given is what it shows.
            out.append("   WebView").append(id != null ? " #" + id : "").append(" ")
                    .append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append("\n");
        } else if (id != null && view.isClickable()) {
            out.append("   ").append(view.getClass().getSimpleName()).append(" #").append(id).append(" (tap)\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
