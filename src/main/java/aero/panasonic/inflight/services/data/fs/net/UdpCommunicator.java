/*
 * Receives datagrams from a multicast group on port 52550 and hands each one to the current
 * EventSource through feedBytesWithSequenceNumber until stop() is called. run() is meant for its
 * own thread. Because receive() blocks, stop() ends it by closing the socket, and the exception
 * that follows is reported to the UdpListener as onUdpStopped rather than onUdpError.
 */
package aero.panasonic.inflight.services.data.fs.net;

import aero.panasonic.inflight.services.data.fs.event.EventSource;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class UdpCommunicator implements Runnable {
    public volatile boolean running;

    public EventSource eventSource;

    /**
     * Kept in a field so that stop() can close it from another thread.
     */
    public MulticastSocket multicastSocket;

    public UdpListener udpListener;

    public UdpCommunicator(Context context, EventSource es) {
        setEventSource(es);

        running = true;
    }

    public void setEventSource(EventSource es) {
        eventSource = es;
    }

    public void setUdpListener(UdpListener listener) {
        udpListener = listener;
    }

    @Override
    public void run() {
        Log.v("UdpCommunicator", "run() start");

        try {
            multicastSocket = new MulticastSocket(52550);

            InetAddress group =InetAddress.getByName("");

            multicastSocket.joinGroup(group);

            byte[] data = new byte[2048];

            while (running) {
                // A new packet on each pass restores the 2048-byte length, because receive()
                // shrinks a packet's length to the datagram it got; longer datagrams are cut to
                // 2048 bytes, and the shared data array is overwritten by the next one.
                DatagramPacket dataPacket = new DatagramPacket(data, 2048);

                multicastSocket.receive(dataPacket);

                // Read once into a local so that a concurrent setEventSource() cannot swap it or
                // null it between the check and the call.
                EventSource source = this.eventSource;
                if (source != null) {
                    source.feedBytesWithSequenceNumber(data, dataPacket.getOffset(), dataPacket.getLength());
                }
            }

            stop();

            UdpListener listener = this.udpListener;
            if (listener != null) {
                listener.onUdpStopped();
            }
        } catch (IOException e) {
            // stop() closes the socket to end a blocked receive(): that is a stop, not an error
            boolean stopped = !running;
            stop();
            UdpListener listener = this.udpListener;
            if (stopped) {
                if (listener != null) {
                    listener.onUdpStopped();
                }
            } else {
                Log.e("UdpCommunicator", e.getLocalizedMessage());
                e.printStackTrace();
                if (listener != null) {
                    listener.onUdpError();
                }
            }
        }

        Log.v("UdpCommunicator", "run() end");
    }

    public void stop() {
        running = false;

        DatagramSocket socket = this.multicastSocket;
        if (socket != null) {
            socket.close();
        }
    }

    public static interface UdpListener {
        public void onUdpError();

        public void onUdpStopped();
    }
}
