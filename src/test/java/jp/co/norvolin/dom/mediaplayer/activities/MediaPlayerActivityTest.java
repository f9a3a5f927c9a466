/*
 * Runs MediaPlayerActivity's startup against the SharedPreference flags for the agreement and the
 * last app version. The first test stores AGREED and a LAST_VERSION, creates the activity and
 * reads AGREED back. The second clears AGREED, runs the activity fully, presses accept in the
 * AGREEMENT dialog under the fragment tagged TAG_CONTENT_FRAGMENT, and checks that this tag then
 * holds a resumed player fragment.
 */
package jp.co.norvolin.dom.mediaplayer.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.mediaplayer.common.SharedPreference;
import jp.co.norvolin.dom.mediaplayer.fragments.MediaPlayerPlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The in-flight player's terms agreement holds while the app version stays and must be given again after an update; accepting it opens the player. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    @Test
    public void anAppUpdateClearsThePlayersAgreement() {
        SharedPreference.MediaPlayer.Agreement.AGREED.save(true);
        // Storing the version that the activity itself reports makes this create see no update.
        SharedPreference.MediaPlayer.App.LAST_VERSION.save(MediaPlayerActivity.getAppVersion(RuntimeEnvironment.getApplication()));
        Robolectric.buildActivity(MediaPlayerActivity.class).create();
        assertTrue(SharedPreference.MediaPlayer.Agreement.AGREED.isTrue());

        // An older stored version makes the next create count as coming after an update.
        SharedPreference.MediaPlayer.App.LAST_VERSION.save("0.0.1");
        Robolectric.buildActivity(MediaPlayerActivity.class).create();
        assertFalse(SharedPreference.MediaPlayer.Agreement.AGREED.isTrue());
    }

    @Test
    public void acceptingTheAgreementOpensThePlayerScreen() {
        SharedPreference.MediaPlayer.Agreement.AGREED.clear();
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        // Advances the main looper four seconds so that delayed work runs before the fragments are
        // looked up.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag("TAG_CONTENT_FRAGMENT");
        // The agreement dialog is a child of the content fragment, under the tag AGREEMENT.
        Fragment dialog = splash.getChildFragmentManager().findFragmentByTag("AGREEMENT");

        dialog.requireView().findViewById(R.id.accept_btn).performClick();
        // Another three seconds lets the change of content fragment run after the click.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(SharedPreference.MediaPlayer.Agreement.AGREED.isTrue());
        // The same tag now holds the player fragment instead of the one found before.
        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("TAG_CONTENT_FRAGMENT");
        assertTrue(content instanceof MediaPlayerPlayerFragment && content.isResumed());
    }
}
