package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatSetAccessibilitySettingParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting the seat's accessibility options reaches the service, and its reply reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class SeatAccessibilityControllerTest {

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        testing.InFlightServices.unbindable();
        SeatAccessibilityController controller = new SeatAccessibilityController(RuntimeEnvironment.getApplication(), null);
        Thread[] reply = new Thread[1];
        // The service answers on its own thread before setSeatAccessibility has returned the id.
        controller.serviceCallback.dataApi = (IDataApi) Proxy.newProxyInstance(IDataApi.class.getClassLoader(),
                new Class<?>[] {IDataApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setSeatAccessibility")) {
                        reply[0] = new Thread(() -> {
                            try {
                                controller.serviceCallback.callback.onSeatAccessibilityDataSuccess("7", new Bundle());
                            } catch (Exception e) {
                                throw new AssertionError(e);
                            }
                        });
                        reply[0].start();
                        reply[0].join(500);
                        return "7";
                    }
                    return null;
                });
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

        shadowOf(Looper.getMainLooper()).idle();
        reply[0].join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set[0]);
    }
}
