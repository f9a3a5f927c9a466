/*
 * Assembles an ImageFetcherController with its ImageConnection and MetadataThread by hand, and
 * gives the connection a reflective IDataApi proxy whose sendMetadataRequest returns ids "1", "2"
 * and so on, recording each in a queue. One RequestImage runs twice: the second executeAsync waits
 * until the connection holds the first run's request, so the first is still out, and the second id
 * the queue yields must be "2".
 */
package aero.panasonic.inflight.services.image.v2;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Image requests through the image fetcher with the data service bound. */
@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

    /** An image request run again while the service still works on its first run is sent again. */
    @Test
    public void aRequestRunAgainWhileItsFirstRunIsOutIsSentAgain() throws Exception {
        LinkedBlockingQueue<String> sent = new LinkedBlockingQueue<>();
        AtomicInteger calls = new AtomicInteger();
        ImageFetcherController controller = new ImageFetcherController();
        controller.pendingRequests = new ArrayList<>();
        controller.latch = new CountDownLatch(1);
        controller.connection = new ImageConnection(controller);
        controller.connection.api = (IDataApi) Proxy.newProxyInstance(IDataApi.class.getClassLoader(),
                new Class<?>[] {IDataApi.class}, (proxy, method, args) -> {
                    // Every other IDataApi method returns null.
                    if (!method.getName().equals("sendMetadataRequest")) {
                        return null;
                    }
                    String id = String.valueOf(calls.incrementAndGet());
                    sent.add(id);
                    return id;
                });
        ControllerLooperListener listener = new ControllerLooperListener();
        listener.controller = controller;
        MetadataThread thread = new MetadataThread("ImageFetcherTest", 10);
        thread.connection = controller.connection;
        thread.listener = listener;
        thread.pendingMessages = new ArrayList<>();
        controller.thread = thread;
        thread.start();

        RequestImage request = new RequestImage(controller, null);
        request.setImageUri("http://air.example/poster.png");
        request.executeAsync();
        // Polls up to five seconds until the connection lists the first run as outstanding.
        for (int i = 0; i < 500 && controller.connection.requests.isEmpty(); i++) {
            Thread.sleep(10);
        }
        request.executeAsync();
        // Drops id "1" of the first run.
        sent.poll(5, TimeUnit.SECONDS);
        // Null if no second send arrives within two seconds, which fails the assertion.
        String again = sent.poll(2, TimeUnit.SECONDS);
        thread.quit();
        assertEquals("2", again);
    }
}
