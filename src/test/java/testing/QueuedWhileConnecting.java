package testing;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A client's list of requests waiting for its service, put in place of the client's own: a caller on
 * another thread that adds its request is held in add until the service's connection has been handled
 * on the main thread (or 1 s, when the connection waits for the add to end). So the request is queued
 * just while the service connects.
 */
public final class QueuedWhileConnecting extends ArrayList<Object> {

    private final CountDownLatch adding = new CountDownLatch(1);
    private final CountDownLatch connected = new CountDownLatch(1);

    /** Puts a new list in place of the client's public field {@code name}. */
    public static QueuedWhileConnecting into(Object client, String name) throws Exception {
        QueuedWhileConnecting queue = new QueuedWhileConnecting();
        Field field = client.getClass().getField(name);
        field.setAccessible(true);
        field.set(client, queue);
        return queue;
    }

    /** A service whose call {@code method} is counted in {@code calls} and returns the request id "7"; its other calls return null. */
    public static <T> T service(Class<T> type, String method, AtomicInteger calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, called, args) -> {
            if (!called.getName().equals(method)) {
                return null;
            }
            calls.incrementAndGet();
            return "7";
        }));
    }

    @Override
    public boolean add(Object request) {
        adding.countDown();
        try {
            connected.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return super.add(request);
    }

    /** Makes the request on a new thread and, once it is adding, handles the connection on this one. */
    public void race(Runnable request, Runnable connect) throws InterruptedException {
        Thread caller = new Thread(request);
        caller.start();
        adding.await(5, TimeUnit.SECONDS);
        connect.run();
        connected.countDown();
        caller.join(5000);
    }
}
