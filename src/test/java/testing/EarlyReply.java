package testing;

import java.lang.reflect.Proxy;

/**
 * An in-flight service that answers quickly: its call {@code method} first delivers the reply on a thread
 * of its own (as a binder thread would) and then returns the request id "7"; its other calls return null.
 * The reply may have to wait until the caller has stored its request under that id.
 */
public final class EarlyReply<T> {

    /** The reply, as the service delivers it through the client's callback. */
    public interface Reply {
        void deliver() throws Exception;
    }

    public final T service;
    private Thread thread;

    public EarlyReply(Class<T> type, String method, Reply reply) {
        service = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, called, args) -> {
            if (!called.getName().equals(method)) {
                return null;
            }
            thread = new Thread(() -> {
                try {
                    reply.deliver();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            thread.start();
            thread.join(500);
            return "7";
        }));
    }

    /** Waits until the reply has been delivered. */
    public void await() throws InterruptedException {
        thread.join(5000);
    }
}
