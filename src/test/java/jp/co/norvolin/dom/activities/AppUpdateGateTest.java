/*
 * Checks that a forced app-version requirement stops the app at start. The test writes an
 * app-version master file that requires version 999.0.0 and records it as the latest master
 * update. It then starts StartActivity and the MainActivity that StartActivity launches. Finally
 * it polls the main looper until the update modal's fragment appears. The built activities are
 * handed to MainScreen.keep, and MainScreen.end runs after the test.
 */
package jp.co.norvolin.dom.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.fragments.ModalAppUpdateFragment;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.repositories.LimitationPersistence;
import jp.co.norvolin.dom.threadpools.ThreadPools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testing.MainScreen;

/** When the app-version master requires a newer version, the start shows the update modal in place of the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUpdateGateTest {

    @After
    public void end() throws Exception {
        MainScreen.end();
    }

    @Test
    public void aRequiredNewerVersionShowsTheUpdateModalAndDetachesTheApp() throws Exception {
        // App's own start works on the master files on its application-task thread: let it finish first.
        ThreadPools.forApplicationTask().submit(() -> { }).get();
        // The same timestamp names the master file and is passed as the recorded update result.
        long now = System.currentTimeMillis();
        Files.write(FileHelper.Files.Masterfiles.getFile(MasterFileEnum.JAL_APP_VERSION, String.valueOf(now)).toPath(),
                ("{\"identifier\":\"jal_app_version\",\"requirement\":[{\"version\":\"999.0.0\",\"force\":\"1\","
                        + "\"title\":{\"ja\":\"t\",\"en\":\"t\"},\"message\":{\"ja\":\"m\",\"en\":\"m\"}}]}").getBytes(StandardCharsets.UTF_8));
        LimitationPersistence.getInstance().applyMastefileUpdateResult(now);

        MainScreen.keep(Robolectric.buildActivity(StartActivity.class).setup());
        // StartActivity's launch is read from the application's started intents, so MainActivity
        // gets the intent it would really receive.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentManager fragments = MainScreen.keep(Robolectric.buildActivity(MainActivity.class, next).setup()).getSupportFragmentManager();
        Fragment modal = null;
        // The loop runs up to 150 rounds of 100 ms of looper time, which is about 15 s in all.
        // Each round also sleeps for real, so background threads can finish and post back.
        for (int i = 0; i < 150 && modal == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            modal = fragments.findFragmentByTag(ModalAppUpdateFragment.class.getName());
        }
        assertNotNull(modal);
        // The main container's fragment is detached, so the modal replaces the app rather than
        // covering it.
        assertTrue(fragments.findFragmentById(R.id.container).isDetached());
    }
}
