/*
 * Each test runs in Robolectric: the @Before hook drains MainRepository posts that an earlier test
 * left queued, and the @After hook ends the activities registered with MainScreen.keep. The push
 * test saves the setting, agreement, onboarding and region inputs so that home can come up, posts
 * the push and takes the notification's tap intent. It then builds each activity started by name
 * until the current window holds a WebView with a loaded URL. The launch test stores a tap through
 * DeepLinkHandlerActivity and checks that StartActivity clears it. find locates the WebView in the
 * view tree.
 */
package jp.co.norvolin.dom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.sfmc.FlutterSfmcMessagingService;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;

import java.time.Duration;
import java.util.List;

import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.inputs.InputOnboarding;
import jp.co.norvolin.dom.inputs.InputRegionSetting;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.utils.Val;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.MainScreen;
import testing.MainSources;
import testing.StubWeb;

/**
 * A push handed to the Marketing Cloud SDK as the messaging service hands it shows a
 * notification; its tap goes through DeepLinkHandlerActivity and StartActivity, and once home is
 * up MainRootFragment routes the push (type 033 with a URL) to the WEB screen on that URL.
 * An ordinary launch drops a saved tap.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerActivityTest {

    /**
     * The check at the end uses startsWith, so the loaded URL may carry more after this prefix.
     */
    private static final String URL = "https://www.airline.example/jp/en/info/";

    /** Runs the MainRepository posts an earlier test left queued (see testing.MainSources). */
    @Before
    public void runPostsAnEarlierTestLeftQueued() throws Exception {
        // This runs before each test, so that work queued by another test cannot act on this
        // test's saved inputs.
        MainSources.runPostsAnEarlierTestLeft();
    }

    @After
    public void end() throws Exception {
        // This ends every activity a test registered with MainScreen.keep, so none is left running
        // into the next test.
        MainScreen.end();
    }

    @Test
    public void aTappedPushOpensItsUrlOnTheWebScreen() throws Exception {
        Persistence persistence = Persistence.getInstance();
        // These inputs are saved before the push, since MainRootFragment routes the push only once
        // home is up.
        persistence.saveInput(InputWorldwideSetting.createForSave(Val.of("en"), Val.of("TYO"), Val.of(false)));
        persistence.saveInput(InputAgreement.createForSave(Val.of(3)));
        persistence.saveInput(InputOnboarding.createForSave(Val.of(1)));
        persistence.saveInput(InputRegionSetting.createForSave(Val.of(1)));
        RemoteMessage push = new RemoteMessage.Builder("sender").addData("_m", "message-1").addData("alert", "Boarding gate changed")
                .addData("KEY_TRANSITION_TYPE", "TO_EXTERNAL").addData("KEY_NOTIFICATION_TYPE", "033").addData("KEY_URL", URL).build();
        // The notification is read on the very next line, so this test relies on the SDK showing
        // it before requestSdk returns.
        SFMCSdk.requestSdk(sdk -> FlutterSfmcMessagingService.handleMessageInSdk(push, sdk));

        // The shadow notification manager lists the posted notifications, and exactly one must
        // come from this push.
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        // getSavedIntent gives the intent that the PendingIntent wraps, which is what a tap on the
        // notification would send.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DeepLinkHandlerActivity.class.getName(), tap.getComponent().getClassName());

        // The try block closes StubWeb even when an assertion inside it fails.
        try (StubWeb web = StubWeb.start()) {
            Activity current = null;
            WebView page = null;
            // The loop runs at most 300 turns of 100 ms idling plus a 100 ms sleep, about 60 s,
            // and stops once the WebView has loaded a URL.
            for (int i = 0; i < 300 && (page == null || shadowOf(page).getLastLoadedUrl() == null); i++) {
                // An activity the app starts by name (not the permission request the home screen makes).
                if (tap != null && tap.getComponent() != null) {
                    // On the first turn this builds DeepLinkHandlerActivity from the tap, and
                    // later turns build whatever that activity started; current keeps the last one
                    // built.
                    current = MainScreen.keep(Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup());
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // idleFor advances only the main looper, so the real sleep gives the app's
                // background threads time to run.
                Thread.sleep(100);
                // This is null when nothing new was started, and then the next turn builds nothing
                // and keeps searching the same window.
                tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                page = find(current.getWindow().getDecorView());
            }
            // The walk must end on MainActivity, which shows that the tap reached home through the
            // chain of activities.
            assertEquals(MainActivity.class, current.getClass());

            assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(URL));
        }
    }

    @Test
    public void anOrdinaryLaunchDropsASavedTap() {
        // An intent carrying only a transition type is enough for DeepLinkHandlerActivity to save
        // it as the deep-link input.
        MainScreen.keep(Robolectric.buildActivity(DeepLinkHandlerActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeepLinkHandlerActivity.class)
                .putExtra("KEY_TRANSITION_TYPE", "TO_TIMELINE")).setup());
        assertEquals("TO_TIMELINE", Val.getOrNull(Persistence.getInstance().getInputDeepLink().transitionTypeName));

        // This StartActivity launch carries no tap intent, and the saved transition type must be
        // gone afterwards.
        MainScreen.keep(Robolectric.buildActivity(StartActivity.class).setup());
        assertNull(Val.getOrNull(Persistence.getInstance().getInputDeepLink().transitionTypeName));
    }

    /**
     * The search is depth-first in child order and returns the first WebView it finds, or null
     * when the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
