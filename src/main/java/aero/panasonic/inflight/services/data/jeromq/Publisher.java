/*
 * Publishes channel-tagged strings over a ZeroMQ PUB socket from its own thread. publishMessage
 * puts messages in a bounded queue, and run takes each one and sends the channel name frame and
 * then the payload frame. startPublisher must bind the socket first; stopPublisher ends the loop
 * and releases the socket and context.
 */
package aero.panasonic.inflight.services.data.jeromq;

import aero.panasonic.inflight.services.utils.Log;

import java.util.concurrent.ArrayBlockingQueue;

import org.zeromq.ZMQ;

/**
 * This class publishes queued messages on a ZeroMQ socket.
 */
public class Publisher extends Thread implements Runnable {

    public final String host;
    public final int port;

    public org.zeromq.ZMQ.Socket socket;
    public org.zeromq.ZMQ.Context context;

    /**
     * Holds at most 1024 messages; add throws IllegalStateException once full.
     */
    public final ArrayBlockingQueue<JeroMessage> queue;
    /**
     * Set true when run starts; stopPublisher clears it to end the loop.
     */
    public volatile boolean running;

    public Publisher(String host, int port) {
        this.host = host;
        this.port = port;
        // The limited queue is synchronized queue. They are thread safe.
        queue = new ArrayBlockingQueue<JeroMessage>(1024);
    }

    public void publishMessage(Channel ch, String msg) {
        JeroMessage message = new JeroMessage(ch, msg);
        queue.add(message);
    }

    @Override
    public void run() {
        super.run();
        running = true;

        while (running) {
            try {
                // A message taken while socket is still null, before startPublisher, is dropped.
                JeroMessage mm = queue.take(); // Blocking take
                // stopPublisher closes the socket under the same lock, so never during a send
                synchronized (this) {
                    if (mm != null && socket != null) {
                        // sendMore makes the channel name a separate first frame, which
                        // subscribers can filter on.
                        socket.sendMore(mm.getChannel().getChannelName());
                        // The payload is encoded with the platform default charset.
                        socket.send(mm.getMessage().getBytes());
                    }
                }

            } catch (InterruptedException ie) {
                Log.exception(ie);
            }
        }
    }

    public void startPublisher() {
        context = ZMQ.context(1);
        socket = context.socket(ZMQ.PUB);
        socket.bind(Util.formUrl(host, port));
    }

    public synchronized void stopPublisher() {
        running = false;
        // Wakes run from a blocking take; the InterruptedException is logged and the loop then
        // sees running false.
        interrupt();
        queue.clear();
        socket.disconnect(Util.formUrl(host, port));
        socket.unbind(Util.formUrl(host, port));
        socket.close();
        socket = null;
        // The context is terminated only after its socket is closed.
        context.term();
        socket = null;
    }
}
