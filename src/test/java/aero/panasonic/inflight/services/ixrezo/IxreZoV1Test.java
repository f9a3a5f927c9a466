package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;

import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.QueuedWhileConnecting;

/** The seat pairing SDK's controller sends its queued requests, and its sync adapter answers its callers. */
@RunWith(RobolectricTestRunner.class)
public class IxreZoV1Test {

    @Test
    public void stopAnswersACallerStillWaitingForItsRequest() throws Exception {
        SeatRemoteAdapter adapter = new SeatRemoteAdapter();
        // The request thread has not taken the request yet, so it waits in the thread's queue.
        adapter.requestThread = new RequestThread((SeatTransactionV1) null);
        Bundle request = new Bundle();
        request.putString("methodname", "pullSnapshot");
        request.putString("group_name", "bookmarks");
        String[] response = new String[1];
        Thread caller = new Thread(() -> response[0] = adapter.sendRequest(request));
        caller.setDaemon(true);
        caller.start();
        while (caller.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }

        adapter.onStop();

        caller.join(5000);
        assertEquals("{\"error\":{\"code\":1506}}", response[0]);
    }

    @Test
    public void aRequestQueuedWhileTheServiceConnectsIsSent() throws Exception {
        SeatController controller = new SeatController();
        QueuedWhileConnecting queue = QueuedWhileConnecting.into(controller, "pendingRequests");
        // The request thread has not started, so what it is sent waits in its own list.
        RequestThread thread = new RequestThread("c.HandlerThread", 10, 1);
        thread.pending = new ArrayList<>();
        controller.requestHandler = thread;
        SeatServiceConnection connection = new SeatServiceConnection(controller);

        queue.race(() -> new PairStatusRequest(controller).executeAsync(), () -> {
            controller.dataApi = QueuedWhileConnecting.service(IDataApi.class, "initiateIxreZo", new AtomicInteger());
            connection.onServiceConnected(null, new Binder());
        });
        assertEquals(1, ((ArrayList<?>) thread.pending).size());
    }
}
