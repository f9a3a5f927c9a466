/*
 * Checks that a metadata request whose send throws in the data service ends in an error on its
 * listener. The test assigns a proxied IDataApi straight into the controller's service connection,
 * and this proxy throws RemoteException from sendMetadataRequest. The request runs on the
 * controller's worker thread, a real thread, so the test waits in real time while idling the main
 * looper.
 */
package aero.panasonic.inflight.services.metadata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;

import android.os.Looper;
import android.os.RemoteException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Metadata requests through MetadataV1 with the data service bound. */
@RunWith(RobolectricTestRunner.class)
public class MetadataV1Test {

    /** The data service throws while taking a request: the request's listener gets an error instead of waiting. */
    @Test
    public void aRequestTheServiceFailsToTakeReportsAnError() throws Exception {
        testing.InFlightServices.unbindable();
        MetadataV1 metadata = new MetadataV1(RuntimeEnvironment.getApplication(), false);
        // Only sendMetadataRequest throws; every other method returns null, so only the send
        // fails.
        metadata.mController.serviceConnection.dataApi = (IDataApi) Proxy.newProxyInstance(
                IDataApi.class.getClassLoader(), new Class<?>[] {IDataApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendMetadataRequest")) {
                        throw new RemoteException("service gone");
                    }
                    return null;
                });
        List<MetadataV1.Error> errors = new ArrayList<>();
        metadata.getMediaKitInfo(new MetadataV1.OnMediaKitInfoReceivedListener() {
            @Override
            public void onMediaKitInfoReceived(JSONObject jsonRootObject) {
            }

            @Override
            public void onMetadataError(MetadataV1.Error error) {
                errors.add(error);
            }
        }).executeAsync();

        // Polls up to 300 times at 10 ms, about 3 s, stopping once an error arrives. Each idle
        // delivers whatever the worker thread has posted to the main looper.
        for (int i = 0; i < 300 && errors.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Quit, so the worker thread does not outlive the test.
        metadata.mController.workerThread.quit();
        // Exactly one error, ERROR_SERVICE_NOT_FOUND. A second report would show in the list.
        assertEquals("[ERROR_SERVICE_NOT_FOUND]", errors.toString());
    }
}
