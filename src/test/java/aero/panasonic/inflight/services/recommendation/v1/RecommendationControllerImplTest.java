package aero.panasonic.inflight.services.recommendation.v1;

import static org.junit.Assert.assertFalse;

import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommendation controller's teardown ends its request thread. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationControllerImplTest {

    @Test
    public void finalizeEndsTheRequestThread() throws Throwable {
        // As Recommendation.initService sets it up.
        RecommendationControllerImpl controller = new RecommendationControllerImpl();
        controller.pendingRequests = new ArrayList<>();
        IfeDataServiceConnectionWrapper wrapper = new IfeDataServiceConnectionWrapper();
        wrapper.pendingRequests = new HashMap<>();
        wrapper.context = RuntimeEnvironment.getApplication();
        wrapper.connection = new IfeDataServiceConnection(wrapper);
        wrapper.callback = controller;
        controller.serviceConnection = wrapper;
        RequestHandlerThread thread = new RequestHandlerThread("g.HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.connection = wrapper;
        thread.pendingMessages = new ArrayList<>();
        controller.requestThread = thread;
        thread.start();
        thread.getLooper();

        controller.finalize();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
