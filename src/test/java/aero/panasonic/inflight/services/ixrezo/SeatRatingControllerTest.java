/*
 * Checks that a rating-list request reaches a proxied IDataApi and that its reply reaches the
 * listener, including a reply that arrives before the request id is recorded, and a request queued
 * while the service connects. The proxy is assigned straight into controller.connection.service,
 * so getSeatRating calls land on it. Replies and queued sends are delivered by idling the main
 * looper, so each assertion follows an idle.
 */
package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ixrezo.model.ParentalRating;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.EarlyReply;
import testing.QueuedWhileConnecting;

/** Asking for the rating list reaches the service, and its reply reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class SeatRatingControllerTest {

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        testing.InFlightServices.unbindable();
        SeatRatingController controller = new SeatRatingController(RuntimeEnvironment.getApplication(), null);
        Bundle data = new Bundle();
        // The reply body sits under data_response with code 200 and an empty ratings array. An
        // empty list still has to call onRatingObtained, not the error path.
        data.putString("data_response", "{\"code\":200,\"ratings\":[]}");
        // The service answers on its own thread before getSeatRating has returned the id.
        EarlyReply<IDataApi> service = new EarlyReply<>(IDataApi.class, "getSeatRating",
                () -> controller.connection.callback.onSeatRatingDataSuccess("7", data));
        // Here the service field is connection.service, not serviceCallback.dataApi as in the seat
        // accessibility controller.
        controller.connection.service = service.service;
        boolean[] obtained = new boolean[1];
        new RequestGetRatingList(controller, RequestType.REQUEST_GET_RATING_LIST,
                new SeatRatingV1.OnRatingListReceivedListener() {
                    @Override
                    public void onRatingObtained(List<ParentalRating> ratings) {
                        obtained[0] = true;
                    }

                    @Override
                    public void onSeatRatingError(SeatRatingV1.Error error) {
                    }
                }).executeAsync();

        // Idle to send the request, await the early reply's thread, then idle again to run the
        // listener callback it posted.
        shadowOf(Looper.getMainLooper()).idle();
        service.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(obtained[0]);
    }

    @Test
    public void aRequestQueuedWhileTheServiceConnectsIsSent() throws Exception {
        testing.InFlightServices.unbindable();
        SeatRatingController controller = new SeatRatingController(RuntimeEnvironment.getApplication(), null);
        // Hooks the controller's pendingRequests field, which holds requests made before the
        // service is connected.
        QueuedWhileConnecting queue = QueuedWhileConnecting.into(controller, "pendingRequests");
        AtomicInteger sent = new AtomicInteger();
        // sent counts getSeatRating calls on the proxy; exactly 1 means the queued request went
        // out once.
        IDataApi service = QueuedWhileConnecting.service(IDataApi.class, "getSeatRating", sent);

        // A null listener suffices, as only the send is counted.
        queue.race(() -> new RequestGetRatingList(controller, RequestType.REQUEST_GET_RATING_LIST, null).executeAsync(), () -> {
            // The service is set before onServiceConnected, so draining the queue on connect has
            // somewhere to send.
            controller.connection.service = service;
            controller.connection.onServiceConnected(null, null);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.get());
    }
}
