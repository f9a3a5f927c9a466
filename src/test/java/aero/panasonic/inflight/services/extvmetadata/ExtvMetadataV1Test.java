/*
 * Wires an ExtvMetadataController by hand, with a reflective proxy as its data service's IDataApi,
 * starts its request thread, and checks what getStationSynopsisImage sends. The station list is
 * parsed first so that station 4711 and its synopsis URL are known when the request is built. The
 * sent request is taken from a blocking queue the proxy fills, then the main looper is idled so
 * any error posted there reaches the listener before the checks.
 */
package aero.panasonic.inflight.services.extvmetadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;

import android.graphics.Bitmap;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Station images through ExtvMetadataV1 with the data service bound. */
@RunWith(RobolectricTestRunner.class)
public class ExtvMetadataV1Test {

    /** A station listed with a synopsis image and no poster: its synopsis image is asked of the data service by that image's URL. */
    @Test
    public void aStationsSynopsisImageIsRequestedWithoutAPoster() throws Exception {
        String url = "http://extv.example/synopsis/4711.png";
        AvailableStationsRequest.parseAvailableStations(
                "[{\"id\":4711,\"call_sign\":\"NEWS\",\"synopsis_url\":{\"extv_static\":\"" + url + "\"}}]");

        LinkedBlockingQueue<ExtvMetadataRequestParcelable> sent = new LinkedBlockingQueue<>();
        ExtvMetadataController controller = new ExtvMetadataController();
        controller.dataConnection = new IfeDataServiceConnection(controller);
        // The proxy records each sendExtvMetadataRequest and answers with id "1"; hashCode, equals
        // and toString are identity-based so the proxy behaves as an ordinary object in maps and
        // logs, and every other method returns null.
        controller.dataConnection.dataApi = (IDataApi) Proxy.newProxyInstance(IDataApi.class.getClassLoader(),
                new Class<?>[] {IDataApi.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendExtvMetadataRequest":
                            sent.add((ExtvMetadataRequestParcelable) args[0]);
                            return "1";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "IDataApi";
                        default:
                            return null;
                    }
                });
        controller.requestsById = new HashMap<>();
        controller.pendingRequests = new ArrayList<>();
        controller.queryBuilder = StationImageCache.getSharedCache();
        ExtvMetadataThread thread = new ExtvMetadataThread("ExtvMetadataV1Test", 10);
        thread.dataConnection = controller.dataConnection;
        thread.pendingMessages = new ArrayList<>();
        controller.requestThread = thread;
        thread.start();
        // Waits up to five seconds (500 polls of 10 ms) for the request thread to create its
        // requestHandler before any request is made.
        for (int i = 0; i < 500 && thread.requestHandler == null; i++) {
            Thread.sleep(10);
        }
        ExtvMetadataV1 extv = new ExtvMetadataV1();
        extv.controller = controller;

        List<ExtvMetadataV1.Error> errors = new ArrayList<>();
        extv.getStationSynopsisImage(4711, null, new ExtvMetadataV1.SynopsisImageListener() {
            @Override
            public void onSynopsisImageReceived(Bitmap aBmp) {
            }

            @Override
            public void onExtvMetadataError(ExtvMetadataV1.Error aError) {
                errors.add(aError);
            }
        });
        // Blocks up to five seconds for the proxy to receive the request; a null here fails
        // assertNotNull below.
        ExtvMetadataRequestParcelable request = sent.poll(5, TimeUnit.SECONDS);
        // Runs what is posted to the main looper, so an error delivered there lands in errors
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        thread.quit();

        // Comparing the list's text shows which errors arrived, if any did.
        assertEquals("[]", errors.toString());
        assertNotNull(request);
        assertEquals(4711, request.getStationId());
        assertEquals(url, request.getImageUrl());
    }
}
