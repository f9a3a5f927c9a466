package aero.panasonic.inflight.services.ixrezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.SetDndStateParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting the do-not-disturb state reaches the service, and its reply reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class DndStateControllerTest {

    @Test
    public void aReplyBeforeTheRequestIsStoredStillReachesTheListener() throws Exception {
        testing.InFlightServices.unbindable();
        DndStateController controller = new DndStateController(RuntimeEnvironment.getApplication(), null);
        Thread[] reply = new Thread[1];
        // The service answers on its own thread before setDndState has returned the id.
        controller.connection.dataApi = (IDataApi) Proxy.newProxyInstance(IDataApi.class.getClassLoader(),
                new Class<?>[] {IDataApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setDndState")) {
                        Bundle data = new Bundle();
                        data.putString("data_response", "{\"code\":2002}");
                        reply[0] = new Thread(() -> {
                            try {
                                controller.connection.dndStateCallback.onDndStateSuccess("7", data);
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

        shadowOf(Looper.getMainLooper()).idle();
        reply[0].join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set[0]);
    }
}
