package jp.co.norvolin.dom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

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
 * start and after each step of -Dlaunch.steps it prints what the screen shows and writes a PNG, and beside it a TXT of each shown view's place and size,
 * to -Dlaunch.out. With -Dlaunch.web=FOLDER[:FOLDER...], the stand-in web server answers from the
 * first FOLDER that has the file. Steps, separated by ';': tap:TEXT_OR_ID_NAME, type:ID_NAME=TEXT,
 * scroll:TEXT_OR_ID_NAME (scrolls the screen's lists down until the view is there), pull:ID_NAME (a
 * SwipeRefreshLayout's pull to refresh), back, wait, push:KEY=VALUE|KEY=VALUE (the manifest's messaging service
 * receives a push with that data, as FCM hands it), notification (taps the newest posted notification)
 * (a name followed by @N means its N-th view; only views on the screen's width count, so a pager's
 * other pages do not); -Dlaunch.data=URI is the started activity's data; -Dlaunch.qualifiers=+h1600dp a taller screen. A page the WEB screen posts is printed with its body; cookies the app sets, as set.
 * With -Dlaunch.signin=FOLDER the sign-in stand-in answers from FOLDER and the launcher plays the login
 * SDK's host app instead (an activity that made a JalAuthenticationClient for STG before it started,
 * printing the SDK's results); steps sdk:requestAuthorization and sdk:requestLogout call the client.
 * Not a test: run it with -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppLauncher.PostedWebView.class, AppLauncher.SetCookies.class})
public class AppLauncher {

    /** Robolectric's WebView with postUrl kept: the page and body the app posts. */
    @Implements(android.webkit.WebView.class)
    public static class PostedWebView extends ShadowWebView {
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url + " " + new String(postData, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Robolectric's cookie store, recording each cookie the app sets. */
    @Implements(android.webkit.CookieManager.class)
    public static class SetCookies extends ShadowCookieManager {
        static final java.util.List<String> SET = new java.util.ArrayList<>();
        private static android.webkit.CookieManager store;

        @Implementation
        protected static synchronized android.webkit.CookieManager getInstance() {
            if (store == null) {
                store = new android.webkit.RoboCookieManager() {
                    @Override
                    public void setCookie(String url, String value) {
                        synchronized (SET) {
                            SET.add(url + " " + value);
                        }
                        super.setCookie(url, value);
                    }
                };
            }
            return store;
        }
    }

    private Activity current;
    private int screens;
    private StubWebServer server;
    private int printed;
    private int cookiesPrinted;
    private StubSignInServer signIn;
    private ComponentActivity sdkHost;
    private JalAuthenticationClient sdk;
    private Intent started;
    /** The activities started, oldest first: a covered one is stopped, a finished one destroyed. */
    private final java.util.List<ActivityController<? extends Activity>> activities = new java.util.ArrayList<>();

    @Test
    public void launch() throws Exception {
        if (System.getProperty("launch.qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers"));
        }
        String web = System.getProperty("launch.web");
        if (web != null) {
            File settings = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
            java.util.List<File> folders = new java.util.ArrayList<>();
            for (String folder : web.split(File.pathSeparator)) {
                folders.add(new File(folder));
            }
            server = new StubWebServer(folders.toArray(new File[0]));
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
            startProviders();
            String launcher = System.getProperty("launch.activity", "jp.co.norvolin.dom.activities.StartActivity");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(launcher));
            if (System.getProperty("launch.data") != null) {
                intent.setData(android.net.Uri.parse(System.getProperty("launch.data")));
            }
            start(intent);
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
        // As Android does: the top activity pauses before the new one resumes, then stops (or, finished, is destroyed).
        ActivityController<? extends Activity> covered = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (covered != null && covered.get() == current) {
            covered.pause();
        }
        if (current != null) {
            System.out.println("   started: " + type.getName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Started over unfinished activities, it joins their task and is not its root.
        shadowOf(controller.get()).setIsTaskRoot(activities.stream().allMatch(below -> below.get().isFinishing()));
        activities.add(controller.setup());
        if (covered != null && covered.get() == current) {
            covered.stop();
            if (covered.get().isFinishing()) {
                activities.remove(covered.destroy());
            }
        }
        current = controller.get();
        started = intent;
        settle();
    }

    /** Destroys the finished activities; a finished top one uncovers the activity under it, which resumes. */
    private void destroyFinished() throws Exception {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (!controller.get().isFinishing() || activities.size() == 1) {
                continue;
            }
            boolean top = i == activities.size() - 1;
            if (top) {
                controller.pause().stop();
            }
            controller.destroy();
            activities.remove(i);
            if (top && controller.get() == current) {
                current = activities.get(activities.size() - 1).restart().resume().get();
                settle();
                return;
            }
        }
    }

    /** What a device runs before the app's first activity: the manifest's content providers, highest initOrder first. */
    private static void startProviders() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
        java.util.Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (android.content.pm.ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    /** Hands the manifest's messaging service (the first MESSAGING_EVENT service by priority) a push with the data KEY=VALUE|..., as FCM does. */
    private void push(String data) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.util.List<android.content.pm.ResolveInfo> services = new java.util.ArrayList<>(app.getPackageManager()
                .queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0));
        services.sort((a, b) -> b.priority - a.priority);
        com.google.firebase.messaging.RemoteMessage.Builder message = new com.google.firebase.messaging.RemoteMessage.Builder("launcher");
        for (String pair : data.split("\\|")) {
            String[] entry = pair.split("=", 2);
            message.addData(entry[0], entry.length > 1 ? entry[1] : "");
        }
        String name = services.get(0).serviceInfo.name;
        System.out.println("   push to " + name + ": " + data);
        org.robolectric.android.controller.ServiceController<? extends com.google.firebase.messaging.FirebaseMessagingService> service =
                Robolectric.buildService(Class.forName(name).asSubclass(com.google.firebase.messaging.FirebaseMessagingService.class)).create();
        service.get().onMessageReceived(message.build());
        service.destroy();
        for (android.service.notification.StatusBarNotification posted : notifications().getActiveNotifications()) {
            if (notified.add(posted.getKey())) {
                android.app.Notification notification = posted.getNotification();
                Intent tap = notification.contentIntent == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
                System.out.println("   notification posted: \"" + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                        + "\" tap: " + (tap == null ? null : tap.getComponent().getShortClassName() + " " + tap.getExtras()));
            }
        }
    }

    private final java.util.Set<String> notified = new java.util.HashSet<>();

    private static android.app.NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
    }

    /** Taps the newest posted notification: its content intent is sent, and an auto-cancel one is removed. */
    private void tapNotification() throws Exception {
        android.service.notification.StatusBarNotification newest = null;
        for (android.service.notification.StatusBarNotification posted : notifications().getActiveNotifications()) {
            if (newest == null || posted.getPostTime() >= newest.getPostTime()) {
                newest = posted;
            }
        }
        if (newest == null || newest.getNotification().contentIntent == null) {
            throw new IllegalArgumentException("no notification to tap");
        }
        System.out.println("   tap notification: \"" + newest.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
        newest.getNotification().contentIntent.send();
        if ((newest.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(newest.getTag(), newest.getId());
        }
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
            advance(Duration.ofMillis(100));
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

    /**
     * Runs the main looper's tasks due within the window one at a time, then moves its clock to the
     * window's end. idleFor runs all that is due and would not end while a view reposts itself every
     * frame (Robolectric moves the clock a frame and makes that frame due at once).
     */
    private static void advance(Duration window) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + window.toMillis();
        for (Duration next = looper.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= end
                && SystemClock.uptimeMillis() <= end; next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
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
        } else if (step.startsWith("scroll:")) {
            // A list lays out only the rows on the screen: scroll until the named view is among them.
            for (int i = 0; i < 30 && find(root(), step.substring(7)) == null; i++) {
                if (!scrollDown(root())) {
                    break;
                }
                advance(Duration.ofMillis(100));
            }
            if (find(root(), step.substring(7)) == null) {
                throw new IllegalArgumentException("nothing to scroll to: " + step);
            }
        } else if (step.startsWith("pull:")) {
            // A pull on a SwipeRefreshLayout: its spinner shows and its refresh listener runs.
            View view = find(root(), step.substring(5));
            if (!(view instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout)) {
                throw new IllegalArgumentException("nothing to pull: " + step);
            }
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view).setRefreshing(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        } else if (step.equals("sdk:requestAuthorization")) {
            sdk.requestAuthorization("openid", "launcher", "launcher-state", (byte) 3, "challenge", "S256",
                    JALanguage.DEFAULT, JAAuthSdkDesign.JA001N, null, false, true);
        } else if (step.equals("sdk:requestLogout")) {
            sdk.requestLogout(JALanguage.DEFAULT);
        } else if (step.startsWith("push:")) {
            push(step.substring(5));
        } else if (step.equals("notification")) {
            tapNotification();
        } else if (!step.equals("wait")) {
            throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
        destroyFinished();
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

    /** Scrolls each shown view that can scroll down by half its height; false if none could. */
    private boolean scrollDown(View view) {
        if (!shown(view)) {
            return false;
        }
        boolean scrolled = false;
        if (view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            scrolled = true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrolled |= scrollDown(group.getChildAt(i));
            }
        }
        return scrolled;
    }

    /** Visible and within the screen's width (a pager lays its other pages beside the screen). */
    private boolean shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int width = root().getWidth();
        return width == 0 || view.getWidth() == 0 || (at[0] < width && at[0] + view.getWidth() > 0);
    }

    private View findNext(View view, String key) {
        if (!shown(view)) {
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
        synchronized (SetCookies.SET) {
            for (; cookiesPrinted < SetCookies.SET.size(); cookiesPrinted++) {
                out.append("   cookie set: ").append(SetCookies.SET.get(cookiesPrinted)).append('\n');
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
            StringBuilder tree = new StringBuilder();
            place(root, "", tree);
            java.nio.file.Files.write(new File(dir, String.format("screen-%02d.txt", screens - 1)).toPath(),
                    tree.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /** Each shown view's class, id name, place on the screen and size in px, and its text, nested as laid out. */
    private static void place(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String id = idName(view);
        out.append(indent).append(view.getClass().getSimpleName()).append(id != null ? " #" + id : "")
                .append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight())
                .append(view.isClickable() ? " (tap)" : "")
                .append(view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                place(group.getChildAt(i), indent + "  ", out);
            }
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
            String posted = ((PostedWebView) Shadow.extract(view)).posted;
            out.append("   WebView").append(id != null ? " #" + id : "").append(" ")
                    .append(posted != null ? "POST " + posted : shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append("\n");
        } else if (id != null && view.isClickable()) {
            out.append("   ").append(view.getClass().getSimpleName()).append(" #").append(id).append(view.isEnabled() ? " (tap)\n" : " (off)\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
