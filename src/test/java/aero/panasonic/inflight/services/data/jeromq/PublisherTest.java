package aero.panasonic.inflight.services.data.jeromq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zeromq.SocketType;
import org.zeromq.ZMQ;

/** The publisher's stop, called from another thread while its loop sends a message, lets that send end first. */
@RunWith(RobolectricTestRunner.class)
public class PublisherTest {

    @Test(timeout = 20000)
    public void stopWhileSendingLetsTheSendEnd() throws Exception {
        final CountDownLatch sending = new CountDownLatch(1);
        final CountDownLatch stopped = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        Publisher publisher = new Publisher("localhost", 5600);
        publisher.context = ZMQ.context(1);
        // A PUB socket whose first frame waits (up to a second) for stopPublisher to return.
        publisher.socket = new ZMQ.Socket(publisher.context, SocketType.PUB) {
            @Override
            public boolean sendMore(String channel) {
                sending.countDown();
                long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
                while (stopped.getCount() > 0 && System.nanoTime() < end) {
                    try {
                        stopped.await(10, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        // stopPublisher's interrupt; the send goes on
                    }
                }
                return super.sendMore(channel);
            }
        };
        publisher.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        publisher.publishMessage(new Channel("FLIGHT"), "{}");
        publisher.start();

        sending.await();
        publisher.stopPublisher();
        stopped.countDown();
        publisher.join(5000);

        assertFalse(publisher.isAlive());
        assertNull(failure[0]);
    }
}
