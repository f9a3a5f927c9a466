/*
 * Both tests build a DndStateController after testing.InFlightServices.unbindable() and set the
 * connection's dataApi themselves, so the test decides when and how the service answers. The first
 * test has the service reply on its own thread before setDndState returns the request id; the
 * second races executeAsync against the connection coming up, through the testing helpers
 * EarlyReply and QueuedWhileConnecting.
 */
package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.EarlyReply;
import testing.QueuedWhileConnecting;

/** Setting the do-not-disturb state reaches the service, and its reply reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class DndStateControllerTest {

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        testing.InFlightServices.unbindable();
        DndStateController controller = new DndStateController(RuntimeEnvironment.getApplication(), null);
        Bundle data = new Bundle();
        // The reply payload, with code 2002, delivered for request id "7".
        data.putString("data_response", "{\"code\":2002}");
        // The service answers on its own thread before setDndState has returned the id.
        EarlyReply<IDataApi> service = new EarlyReply<>(IDataApi.class, "setDndState",
                () -> controller.connection.dndStateCallback.onDndStateSuccess("7", data));
        controller.connection.dataApi = service.service;
        boolean[] set = new boolean[1];
        new RequestSetDndState(controller, RequestType.REQUEST_SET_DND_STATE, new SetDndStateParcelable("", "on"),
                new DndStateV1.OnDndStateSetListener() {
                    @Override
                    public void onDndStateSet() {
                        set[0] = true;
                    }

                    @Override
                    public void onDndStateError(DndStateV1.Error error) {
                    }
                }).executeAsync();

        // Idling before and after await runs main-looper work on both sides of the early reply, so
        // the request goes out and the listener's callback is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        service.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set[0]);
    }

    @Test
    public void aRequestQueuedWhileTheServiceConnectsIsSent() throws Exception {
        testing.InFlightServices.unbindable();
        DndStateController controller = new DndStateController(RuntimeEnvironment.getApplication(), null);
        QueuedWhileConnecting queue = QueuedWhileConnecting.into(controller, "pendingRequests");
        AtomicInteger sent = new AtomicInteger();
        IDataApi service = QueuedWhileConnecting.service(IDataApi.class, "setDndState", sent);

        // The first action queues a request with no listener, the second connects the service;
        // whichever runs first, exactly one setDndState call shows the request was neither lost
        // nor sent twice.
        queue.race(() -> new RequestSetDndState(controller, RequestType.REQUEST_SET_DND_STATE,
                new SetDndStateParcelable("", "on"), null).executeAsync(), () -> {
                    controller.connection.dataApi = service;
                    // dataApi is set before onServiceConnected, which is called with null name and
                    // binder.
                    controller.connection.onServiceConnected(null, null);
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.get());
    }
}
