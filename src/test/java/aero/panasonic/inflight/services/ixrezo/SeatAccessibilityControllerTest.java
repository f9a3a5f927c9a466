/*
 * Checks three paths of a request that sets the seat's accessibility options: a reply arriving on
 * the service's thread before the request id is recorded, the request's fields written into a
 * Parcel and read back, and a request made while the controller is still connecting. The two
 * controller tests block real binding, then assign a proxied IDataApi straight into the
 * controller's serviceCallback, so setSeatAccessibility calls land on the proxy. Listener
 * callbacks and queued sends are delivered by idling the main looper, so every assertion follows
 * an idle.
 */
package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.EarlyReply;
import testing.QueuedWhileConnecting;

/**
 * Setting the seat's accessibility options reaches the service with its request type, and its reply
 * reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatAccessibilityControllerTest {

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        // Set before the controller is built, so the controller finds no service to bind and only
        // the dataApi assigned below serves it.
        testing.InFlightServices.unbindable();
        SeatAccessibilityController controller = new SeatAccessibilityController(RuntimeEnvironment.getApplication(), null);
        // The service answers on its own thread before setSeatAccessibility has returned the id.
        EarlyReply<IDataApi> service = new EarlyReply<>(IDataApi.class, "setSeatAccessibility",
                () -> controller.serviceCallback.callback.onSeatAccessibilityDataSuccess("7", new Bundle()));
        // Assigning the proxy into the field the controller calls through puts
        // setSeatAccessibility on it without any connect step.
        controller.serviceCallback.dataApi = service.service;
        // One-element array, so the anonymous listener can record a result that the test reads
        // after the loopers have run.
        boolean[] set = new boolean[1];
        RequestType type = RequestType.REQUEST_SET_SEAT_ACCESSIBILITY;
        new RequestSetSeatAccessibility(controller, new SeatSetAccessibilitySettingParcelable(type, ""), type,
                new SeatAccessibilityV1.OnSetSeatAccessibilityListener() {
                    @Override
                    public void onSeatAccessibilitySet() {
                        set[0] = true;
                    }

                    @Override
                    public void onSeatAccessibilityError(SeatAccessibilityV1.Error error) {
                    }
                }).executeAsync();

        // The first idle lets the request reach the proxy. await then waits for the reply's
        // thread, and the second idle runs the listener callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        service.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set[0]);
    }

    @Test
    public void theRequestTypeCrossesTheParcel() {
        // The token is a non-empty "token" here, so the read-back check below can tell it apart
        // from an unset value.
        SeatSetAccessibilitySettingParcelable sent =
                new SeatSetAccessibilitySettingParcelable(RequestType.REQUEST_SET_SEAT_ACCESSIBILITY, "token");
        sent.setFontSize("large");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Needed because writing leaves the read position at the end; without the rewind
        // createFromParcel would read past the data.
        parcel.setDataPosition(0);

        SeatSetAccessibilitySettingParcelable received = SeatSetAccessibilitySettingParcelable.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read every field out.
        parcel.recycle();

        // All three fields are checked, so a write order that differs from the read order shows up
        // as a mismatch.
        assertEquals(RequestType.REQUEST_SET_SEAT_ACCESSIBILITY, received.getRequestType());
        assertEquals("large", received.getFontSize());
        assertEquals("token", received.getAccessToken());
    }

    @Test
    public void aRequestQueuedWhileTheServiceConnectsIsSent() throws Exception {
        testing.InFlightServices.unbindable();
        SeatAccessibilityController controller = new SeatAccessibilityController(RuntimeEnvironment.getApplication(), null);
        // Names the controller field that holds requests made before the service connects, which
        // the race fills and the connect drains.
        QueuedWhileConnecting queue = QueuedWhileConnecting.into(controller, "pendingRequests");
        AtomicInteger sent = new AtomicInteger();
        // sent counts calls to setSeatAccessibility on the proxy, so a count of exactly 1 means
        // the queued request was sent once, neither lost nor doubled.
        IDataApi service = QueuedWhileConnecting.service(IDataApi.class, "setSeatAccessibility", sent);
        RequestType type = RequestType.REQUEST_SET_SEAT_ACCESSIBILITY;

        // The listener is null because only the send is checked.
        queue.race(() -> new RequestSetSeatAccessibility(controller, new SeatSetAccessibilitySettingParcelable(type, ""), type, null)
                .executeAsync(), () -> {
                    // dataApi is set before onServiceConnected, so the drain on connect has a
                    // service to send to.
                    controller.serviceCallback.dataApi = service;
                    controller.serviceCallback.onServiceConnected(null, null);
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.get());
    }
}
