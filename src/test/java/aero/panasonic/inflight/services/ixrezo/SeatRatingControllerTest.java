package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ixrezo.model.ParentalRating;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asking for the rating list reaches the service, and its reply reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class SeatRatingControllerTest {

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        testing.InFlightServices.unbindable();
        SeatRatingController controller = new SeatRatingController(RuntimeEnvironment.getApplication(), null);
        Thread[] reply = new Thread[1];
        // The service answers on its own thread before getSeatRating has returned the id.
        controller.connection.service = (IDataApi) Proxy.newProxyInstance(IDataApi.class.getClassLoader(),
                new Class<?>[] {IDataApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSeatRating")) {
                        Bundle data = new Bundle();
                        data.putString("data_response", "{\"code\":200,\"ratings\":[]}");
                        reply[0] = new Thread(() -> {
                            try {
                                controller.connection.callback.onSeatRatingDataSuccess("7", data);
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

        shadowOf(Looper.getMainLooper()).idle();
        reply[0].join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(obtained[0]);
    }
}
