/*
 * Runs a TCP server on port 52551 of the local address from Util.getIPAddress(true), serving one
 * client at a time and passing the bytes it receives to an EventSource. run() is meant for its own
 * thread. It opens a Selector, registers the non-blocking server channel for accepts and each
 * accepted client for reads, and loops until running turns false. stop() may be called from
 * another thread: it clears running, wakes the selector and closes both channels, and run() also
 * calls it on the way out. The TcpListener hears onTcpStop after a normal exit, or onTcpError
 * after an IOException escapes setup or the loop.
 */
package aero.panasonic.inflight.services.data.fs.net;

import aero.panasonic.inflight.services.data.fs.Util;
import aero.panasonic.inflight.services.data.fs.event.EventSource;
import aero.panasonic.inflight.services.utils.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class TcpCommunicator implements Runnable {
    public static final String TAG = "TcpCommunicator";

    /**
     * Written by stop() from any thread and read by the loop on each pass, hence volatile; only
     * the constructor sets it true, so run() on a stopped instance skips the loop.
     */
    public volatile boolean running;

    public EventSource eventSource;

    public TcpListener tcpListener;

    /**
     * Counts reads that returned 0 or -1; the check uses the value before the increment, so the
     * 66th such read is the first to close the client, and every later one closes its client too.
     */
    public int idleReadCount;

    /**
     * Holds at most one client, because accepting a new one closes the old.
     */
    public SocketChannel clientChannel;
    public ServerSocketChannel serverChannel;
    /**
     * Volatile so that stop() on another thread sees the selector opened by run() and can wake it.
     */
    public volatile Selector socketSelector;

    public TcpCommunicator(EventSource es) {
        setEventSource(es);

        idleReadCount = 0;

        running = true;
    }

    public void setEventSource(EventSource es) {
        eventSource = es;
    }

    public void setTcpListener(TcpListener listener) {
        tcpListener = listener;
    }

    @Override
    public void run() {
        try {
            // One buffer serves every read; clear() resets the position so data lands at index 0,
            // and at most 2048 bytes are taken per readable event, with the rest left for the next
            // selection.
            ByteBuffer buffer = ByteBuffer.allocate(2048);
            buffer.order(ByteOrder.BIG_ENDIAN);

            socketSelector = Selector.open();

            InetSocketAddress inetAddress = new InetSocketAddress(InetAddress.getByName(Util.getIPAddress(true)), 52551);
            serverChannel = ServerSocketChannel.open();
            serverChannel.socket().bind(inetAddress);
            serverChannel.configureBlocking(false);
            serverChannel.register(socketSelector, SelectionKey.OP_ACCEPT);

            Log.v(TAG, "bind to " + String.valueOf(inetAddress));

            while(running){
                socketSelector.select();
                Iterator<SelectionKey> selectedKeys = socketSelector.selectedKeys().iterator();

                while (selectedKeys.hasNext()){
                    SelectionKey key = selectedKeys.next();
                    // The selector never empties its selected set itself, so a handled key left
                    // there would be reported again on the next pass.
                    selectedKeys.remove();

                    if (!key.isValid()){
                        Log.w(TAG, "not valid key, continue");
                        continue;
                    }
                    SelectableChannel channel = key.channel();
                    if (key.isAcceptable() && channel == serverChannel){
                        Log.v(TAG, "accept new tcp connection");
                        // Closing the old client also cancels its key, so any event still queued
                        // for it fails the isValid() check.
                        if (null != clientChannel) {
                            clientChannel.close();
                            Log.w(TAG, "close previous tcp connection");
                        }

                        clientChannel = serverChannel.accept();
                        // The channel must be non-blocking before it can be registered with a
                        // selector; register() throws otherwise.
                        clientChannel.configureBlocking(false);
                        clientChannel.register(socketSelector, SelectionKey.OP_READ);
                        Log.v(TAG, "accept a new connection from client: " + clientChannel);
                    }
                    //判断此通道上是否可读
                    else if (key.isReadable() && null != clientChannel &&
                            channel == clientChannel){
                        buffer.clear();
                        SocketChannel socketChannel = (SocketChannel) key.channel();
                        int count;
                        try {
                            // read() returns the byte count, 0 when nothing was available, or -1
                            // once the client has shut its output; both of the last two take the
                            // idle branch below.
                            count = socketChannel.read(buffer);
                        } catch (IOException e) {
                            // The client reset its connection: drop only that client and keep serving
                            clientChannel.close();
                            clientChannel = null;
                            continue;
                        }
                        Log.v(TAG, "tcp read " + count);

                        Log.v(TAG, new String(buffer.array()));
                        if (count > 0) {
                            // Only the first count bytes are valid, and the same array is
                            // overwritten by the next read.
                            eventSource.feedBytes(buffer.array(), 0, count);
                        }
                        else {
                            // The counter is never reset, so it covers the whole lifetime.
                            if (idleReadCount++ > 64) {
                                Log.w(TAG, "close tcp connect");
                                clientChannel.close();
                                clientChannel = null;
                            }
                        }
                    }
                }

            }

            // Reached only after stop() has cleared running; calling it here closes whatever
            // channels are still open before the selector itself is closed.
            stop();
            // Closed channels keep their socket, and so the port, until the selector lets them go
            socketSelector.close();

            if (tcpListener != null) {
                tcpListener.onTcpStop();
            }
        } catch (IOException e) {
            Log.exception(e);
            // Does the same teardown as a normal exit, but reports onTcpError instead of
            // onTcpStop.
            stop();
            try {
                if (socketSelector != null) {
                    socketSelector.close();
                }
            } catch (IOException ignored) {
            }
            if (tcpListener != null) {
                tcpListener.onTcpError();
            }
        }
    }

    /**
     * Can be called more than once: each channel is closed only while its field is set, and the
     * field is then cleared.
     */
    public void stop() {
        running = false;
        // Wake a select() blocked on the loop thread so that it sees running is false
        Selector selector = socketSelector;
        if (selector != null) {
            selector.wakeup();
        }

        try {
            if (clientChannel != null) {
                clientChannel.close();
                clientChannel = null;
            }
            if(serverChannel != null){
                serverChannel.close();
                serverChannel = null;
            }
        } catch (IOException e) {
            // Both references are dropped whichever close() threw.
            clientChannel = null;
            serverChannel = null;
            Log.exception(e);
            e.printStackTrace();
        }
    }

    public static interface TcpListener {
        public void onTcpError();

        public void onTcpStop();
    }
}
