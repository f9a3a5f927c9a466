package jp.co.norvolin.dom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.repositories.MainRepository;

/**
 * Startup: the launcher hands on to MainActivity, whose first launch asks for the region and language.
 * Native graphics gives it a sandbox of its own, so no other test's app singletons are left in it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void firstLaunchLeadsToTheRegionSetting() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The home's notification ids come from the Marketing Cloud inbox that App hands on.
        assertNotNull(MainRepository.getInstance().getInboxMessageManager());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View done = null;
        for (int i = 0; i < 150 && (done == null || !done.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            done = main.findViewById(R.id.button_done);
        }
        assertNotNull(done);
        assertTrue(done.isShown());
    }
}
