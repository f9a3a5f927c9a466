package tasks;

import aero.panasonic.inflight.services.data.fs.FileServerEventManager;
import aero.panasonic.inflight.services.data.fs.event.EventSource;

/**
 * Starts a new event source for the manager, points the running UDP and TCP communicators at
 * it, and runs its queue loop on the manager's executor.
 */
public final class EventSourceStartRunnable implements Runnable {
    private final FileServerEventManager manager;

    public EventSourceStartRunnable(FileServerEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        EventSource eventSource = new EventSource();
        eventSource.setEventListener(manager);
        manager.eventSource = eventSource;
        if (manager.udpCommunicator != null) {
            manager.udpCommunicator.setEventSource(eventSource);
        }
        if (manager.tcpCommunicator != null) {
            manager.tcpCommunicator.setEventSource(eventSource);
        }
        eventSource.start(manager.executor);
    }
}
