package aero.panasonic.inflight.services.data.fs.event;

import aero.panasonic.inflight.services.utils.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Turns the bytes the TCP and UDP communicators read from the file server into events, queues
 * them (ordered by Event.compareTo) and lets EventQueueLoop hand them to the listener.
 *
 * The wire framing is inferred, not documented in the tree: it follows the neighbouring
 * IfeServiceSocketThread, which reads a 4-byte header whose first two bytes give the body length
 * (big-endian, unsigned) followed by a JSON body (see Event). TCP is a stream, so a partial frame is
 * kept until the rest arrives. A UDP datagram is taken to be a 4-byte big-endian sequence number
 * followed by one such frame.
 */
public class EventSource {
    private static final String TAG = "EventSource";

    public final BlockingQueue<Event> eventQueue = new PriorityBlockingQueue<>();
    public volatile boolean isRunning;
    public EventListener eventListener;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private Future<?> queueLoop;

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public synchronized void start(ExecutorService executor) {
        isRunning = true;
        EventQueueLoop loop = new EventQueueLoop();
        loop.eventSource = this;
        queueLoop = executor.submit(loop);
    }

    /** Interrupts the queue loop, which then reports onEventSourceStop. */
    public synchronized void stop() {
        isRunning = false;
        if (queueLoop != null) {
            queueLoop.cancel(true);
            queueLoop = null;
        }
    }

    public synchronized void feedBytes(byte[] bytes, int offset, int length) {
        pending.write(bytes, offset, length);
        byte[] buf = pending.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 4) {
            int bodySize = ((buf[pos] & 0xff) << 8) | (buf[pos + 1] & 0xff);
            if (buf.length - pos - 4 < bodySize) {
                break;
            }
            queueEvent(new String(buf, pos + 4, bodySize, StandardCharsets.UTF_8), Event.INVALID_SEQUENCE_NUMBER);
            pos += 4 + bodySize;
        }
        pending.reset();
        pending.write(buf, pos, buf.length - pos);
    }

    public void feedBytesWithSequenceNumber(byte[] bytes, int offset, int length) {
        ByteBuffer packet = ByteBuffer.wrap(bytes, offset, length);
        if (packet.remaining() < 8) {
            reportError(EventSourceError.PackageFormatError);
            return;
        }
        int sequenceNumber = packet.getInt();
        int bodySize = packet.getShort() & 0xffff;
        packet.getShort();
        if (packet.remaining() < bodySize) {
            reportError(EventSourceError.PackageFormatError);
            return;
        }
        queueEvent(new String(bytes, packet.position(), bodySize, StandardCharsets.UTF_8), sequenceNumber);
    }

    private void queueEvent(String payload, int sequenceNumber) {
        try {
            eventQueue.add(new Event(payload, sequenceNumber));
        } catch (Event.InvalidEvent e) {
            Log.w(TAG, "invalid event payload: " + payload);
            reportError(EventSourceError.PayloadJsonFormatError);
        }
    }

    private void reportError(EventSourceError error) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEventSourceError(error);
        }
    }

    public enum EventSourceError {
        PackageFormatError,
        PayloadJsonFormatError,
        EventQueueError
    }

    public interface EventListener {
        void onEventReceived(Event event);

        void onEventSourceError(EventSourceError error);

        void onEventSourceStop();
    }
}
