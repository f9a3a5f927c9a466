package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.advertisementlogger.v1.RequestThread;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seat pairing SDK's sync adapter answers its callers. */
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
}
