package jp.co.norvolin.dom.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import jp.co.norvolin.dom.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.StubWeb;

/**
 * The app's start registers BackgroundWorker as the periodic work once, a second start
 * adds none, and the worker's refresh fetches the background settings from the web.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

    private static final String CONFIG = "GET sp.app.example/appli/121/json/background_config_android_v2.json";

    @Test
    public void startRegistersTheWorkerOnceAndItsRefreshFetchesTheSettings() throws Exception {
        WorkManager workManager = WorkManager.getInstance(App.getInstance());
        List<WorkInfo> first = workManager.getWorkInfosForUniqueWork("BackgroundWorker.V2").get();
        assertEquals(1, first.size());
        BackgroundWorkers.initBackgroundWorkers();
        List<WorkInfo> second = workManager.getWorkInfosForUniqueWork("BackgroundWorker.V2").get();
        assertEquals(first.get(0).getId(), second.get(0).getId());
        assertEquals(1, second.size());
        assertTrue(second.get(0).getTags().contains(BackgroundWorker.class.getName()));

        try (StubWeb web = StubWeb.start()) {
            // Robolectric's process is not WorkManager's default one, so its schedulers run nothing:
            // the worker's own entry without the foreground check runs what doWork runs.
            BackgroundWorker.doWorkForDebugging();
            assertNotNull(BackgroundPersistence.getInstance().getBackgroundConfig().lastSuccessTimeMillis);
            assertTrue(web.requests().contains(CONFIG));
        }
    }
}
