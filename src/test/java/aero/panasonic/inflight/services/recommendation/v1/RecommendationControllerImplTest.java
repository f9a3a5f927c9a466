/*
 * Checks RecommendationControllerImpl with its service connection wrapper and its
 * RequestHandlerThread built by hand. finalize must end the request thread. An error reply that
 * arrives before the request id is recorded must still reach the listener. A request made while
 * the service connects must be sent once. Requests run on the request thread's looper, and
 * listener callbacks run on the main looper, so tests idle both in order and quit the thread at
 * the end.
 */
package aero.panasonic.inflight.services.recommendation.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationService;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.EarlyReply;
import testing.QueuedWhileConnecting;

/** The recommendation controller's replies reach their listener, and its teardown ends its thread. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationControllerImplTest {

    @Test
    public void finalizeEndsTheRequestThread() throws Throwable {
        RecommendationControllerImpl controller = controller();
        // getLooper waits until the started thread has prepared its looper, so finalize then acts
        // on a running loop.
        RequestHandlerThread thread = controller.requestThread;
        thread.getLooper();

        controller.finalize();
        // join is bounded at 5 s, so a thread that never ends fails the assertion rather than
        // hanging the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        RecommendationControllerImpl controller = controller();
        IfeDataServiceConnectionWrapper wrapper = controller.serviceConnection;
        RequestHandlerThread thread = controller.requestThread;
        // The service answers on its own thread before sendRecommendationRequest has returned the id.
        EarlyReply<IRecommendationService> service = new EarlyReply<>(IRecommendationService.class, "sendRecommendationRequest",
                () -> wrapper.connection.callback.onRecommendationRequestError("7", 500));
        // The proxy replaces the service object inside the wrapper's connection, where
        // sendRecommendationRequest is called.
        wrapper.connection.service = service.service;
        Recommendation.Error[] error = new Recommendation.Error[1];
        GenreRequest request = new GenreRequest(controller, RequestType.REQUEST_GENRE,
                new Recommendation.OnGenreReceivedListener() {
                    @Override
                    public void onGenreReceived(Map<String, String> genres) {
                    }

                    @Override
                    public void onError(Recommendation.Error e) {
                        error[0] = e;
                    }
                });
        // A content type is set before execution; the queued-request test sets it the same way.
        request.setContentType("movies");
        request.executeAsync();

        // Idle the request thread to send, await the reply thread, idle the request thread again
        // to handle the error, then idle the main looper to deliver it to the listener.
        shadowOf(thread.getLooper()).idle();
        service.await();
        shadowOf(thread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        thread.quit();
        // The error code 500 reaches the listener as ERROR_UNKNOWN.
        assertEquals(Recommendation.Error.ERROR_UNKNOWN, error[0]);
    }

    /** A controller with its service connection and started request thread, as Recommendation.initService sets it up. */
    private static RecommendationControllerImpl controller() {
        // Each field is set by hand, since this constructor leaves them unset. The controller and
        // the wrapper each get their own pending collection.
        RecommendationControllerImpl controller = new RecommendationControllerImpl();
        controller.pendingRequests = new ArrayList<>();
        IfeDataServiceConnectionWrapper wrapper = new IfeDataServiceConnectionWrapper();
        wrapper.pendingRequests = new HashMap<>();
        wrapper.context = RuntimeEnvironment.getApplication();
        // The wrapper and its connection refer to each other, and the controller is the wrapper's
        // callback, so replies find their way back.
        wrapper.connection = new IfeDataServiceConnection(wrapper);
        wrapper.callback = controller;
        controller.serviceConnection = wrapper;
        RequestHandlerThread thread = new RequestHandlerThread("g.HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.connection = wrapper;
        thread.pendingMessages = new ArrayList<>();
        controller.requestThread = thread;
        // Started only after its connection and message list are set, so the looper never runs
        // with them unset.
        thread.start();
        return controller;
    }

    @Test
    public void aRequestQueuedWhileTheServiceConnectsIsSent() throws Exception {
        RecommendationControllerImpl controller = controller();
        // Hooks the controller's pendingRequests list, which holds requests made before the
        // service is connected.
        QueuedWhileConnecting queue = QueuedWhileConnecting.into(controller, "pendingRequests");
        AtomicInteger sent = new AtomicInteger();
        IRecommendationService service = QueuedWhileConnecting.service(IRecommendationService.class, "sendRecommendationRequest", sent);
        GenreRequest request = new GenreRequest(controller, RequestType.REQUEST_GENRE, null);
        request.setContentType("movies");

        // executeAsync is raced against the connect step, so the request may be queued or sent
        // directly. Either way one send is expected.
        queue.race(request::executeAsync, () -> {
            controller.serviceConnection.connection.service = service;
            // The service is set before serviceConnected, so the queued request has a service to
            // go to.
            controller.serviceConnected();
        });
        shadowOf(controller.requestThread.getLooper()).idle();
        controller.requestThread.quit();
        // exactly 1 means the request was neither dropped nor sent twice.
        assertEquals(1, sent.get());
    }
}
