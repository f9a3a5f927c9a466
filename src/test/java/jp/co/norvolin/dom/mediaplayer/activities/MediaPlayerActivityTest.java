package jp.co.norvolin.dom.mediaplayer.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.norvolin.dom.mediaplayer.common.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C4: the in-flight player's terms agreement holds while the app version stays and must be given again after an update. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    @Test
    public void anAppUpdateClearsThePlayersAgreement() {
        SharedPreference.MediaPlayer.Agreement.AGREED.save(true);
        SharedPreference.MediaPlayer.App.LAST_VERSION.save(MediaPlayerActivity.getAppVersion(RuntimeEnvironment.getApplication()));
        Robolectric.buildActivity(MediaPlayerActivity.class).create();
        assertTrue(SharedPreference.MediaPlayer.Agreement.AGREED.isTrue());

        SharedPreference.MediaPlayer.App.LAST_VERSION.save("0.0.1");
        Robolectric.buildActivity(MediaPlayerActivity.class).create();
        assertFalse(SharedPreference.MediaPlayer.Agreement.AGREED.isTrue());
    }
}
