/*
 * Runs a TcpCommunicator on a daemon thread for each test, counts its listener callbacks, and
 * drives it with real client sockets on port 52551. startServer and stopServer bracket every test,
 * so stop() is called again after a test's own call. connect retries until the server listens, and
 * awaitClient polls the communicator's clientChannel field, which the server thread sets and
 * clears, to tell when a client was accepted or dropped.
 */
package aero.panasonic.inflight.services.data.fs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import aero.panasonic.inflight.services.data.fs.Util;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TCP server on this machine's address (as Util.getIPAddress gives it): clients come and go, and stop() ends it from another thread. */
@RunWith(RobolectricTestRunner.class)
public class TcpCommunicatorTest {

    /**
     * The server thread increments these and the test thread reads them, hence atomic counters.
     */
    private final AtomicInteger errors = new AtomicInteger();
    private final AtomicInteger stops = new AtomicInteger();
    private TcpCommunicator communicator;
    private Thread thread;

    @Before
    public void startServer() {
        communicator = new TcpCommunicator(null);
        communicator.setTcpListener(new TcpCommunicator.TcpListener() {
            @Override
            public void onTcpError() {
                errors.incrementAndGet();
            }

            @Override
            public void onTcpStop() {
                stops.incrementAndGet();
            }
        });
        thread = new Thread(communicator);
        // Daemon, so a server loop that never ends cannot keep the test JVM alive; stopServer
        // joins for at most five seconds.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        communicator.stop();
        thread.join(5000);
    }

    @Test(timeout = 20000)
    public void stopFromAnotherThreadEndsTheLoop() throws Exception {
        Socket client = connect();
        awaitClient(true);
        Thread.sleep(100); // the loop is back in select()
        communicator.stop();
        thread.join(5000);
        client.close();
        assertFalse(thread.isAlive());
        // Exactly one onTcpStop for the one stop; the count is read before stopServer calls stop()
        // a second time.
        assertEquals(1, stops.get());
    }

    @Test(timeout = 20000)
    public void aClientThatResetsIsDroppedAndTheNextOneIsAccepted() throws Exception {
        Socket first = connect();
        awaitClient(true);
        // Linger on with a zero timeout makes close() send a reset instead of a normal close; the
        // server must drop this client without calling onTcpError.
        first.setSoLinger(true, 0);
        first.close();
        awaitClient(false);

        Socket second = connect();
        awaitClient(true);
        second.close();
        assertEquals(0, errors.get());
    }

    private Socket connect() throws Exception {
        // Retries every 20 ms for up to five seconds, since the server thread may not have bound
        // its port yet; only ConnectException is retried.
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return new Socket(InetAddress.getByName(Util.getIPAddress(true)), 52551);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
    }

    private void awaitClient(boolean connected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls every 20 ms for up to five seconds; the assertion after the loop fails the test if
        // the wanted state was not reached in time.
        while ((communicator.clientChannel != null) != connected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(connected, communicator.clientChannel != null);
    }
}
