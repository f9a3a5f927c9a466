package tasks;

import aero.panasonic.inflight.services.data.fs.FileServerEventManager;
import aero.panasonic.inflight.services.data.fs.net.UdpCommunicator;

/**
 * Creates the manager's UDP communicator on its current event source and runs it on the
 * manager's executor; the manager hears of its stop or error.
 */
public final class UdpInitRunnable implements Runnable {
    public FileServerEventManager manager;

    @Override
    public void run() {
        UdpCommunicator udpCommunicator = new UdpCommunicator(manager.context, manager.eventSource);
        udpCommunicator.setUdpListener(manager);
        manager.udpCommunicator = udpCommunicator;
        manager.executor.execute(udpCommunicator);
    }
}
