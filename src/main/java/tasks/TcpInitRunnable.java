package tasks;

import aero.panasonic.inflight.services.data.fs.FileServerEventManager;
import aero.panasonic.inflight.services.data.fs.net.TcpCommunicator;

/**
 * Creates the manager's TCP communicator on its current event source and runs it on the
 * manager's executor; the manager hears of its stop or error.
 */
public final class TcpInitRunnable implements Runnable {
    public FileServerEventManager manager;

    @Override
    public void run() {
        TcpCommunicator tcpCommunicator = new TcpCommunicator(manager.eventSource);
        tcpCommunicator.setTcpListener(manager);
        manager.tcpCommunicator = tcpCommunicator;
        manager.executor.execute(tcpCommunicator);
    }
}
