/*
 * Runs on the event source's thread and takes events one at a time from its blocking queue. Each
 * event goes to the source's listener until isRunning turns false, and the listener is then told
 * the source has stopped.
 */
package aero.panasonic.inflight.services.data.fs.event;

import aero.panasonic.inflight.services.utils.Log;

public final class EventQueueLoop implements Runnable {
    public EventSource eventSource;

    @Override
    public final void run() {
        EventSource eventSource = this.eventSource;
        try {
            Event e = null;
            // Delivery happens at the top of the next pass, so an event taken after isRunning
            // turns false is not delivered.
            do {
                if (!(e == null || eventSource.eventListener == null)) {
                    eventSource.eventListener.onEventReceived(e);
                }
                try {
                    e = eventSource.eventQueue.take();
                    Log.v("EventSource", "event: " + e);
                } catch (InterruptedException ex) {
                    // Clearing e stops the previous event from being delivered a second time after
                    // an interrupt; the loop then goes on while the source is running.
                    e = null;
                    Log.exception(ex);
                    if (eventSource.eventListener != null) {
                        eventSource.eventListener.onEventSourceError(EventSource.EventSourceError.EventQueueError);
                    }
                }
            } while (eventSource.isRunning);
            Log.w("EventSource", "EventSource stopped");
            if (eventSource.eventListener != null) {
                eventSource.eventListener.onEventSourceStop();
            }
        } catch (Exception ex2) {
            Log.e("EventSource", "Unhandled exception in EventSource thread " + ex2.getMessage());
            if (eventSource.eventListener != null) {
                eventSource.eventListener.onEventSourceError(EventSource.EventSourceError.EventQueueError);
            }
        }
    }
}
