package aero.panasonic.inflight.services.data.listener;

import aero.panasonic.inflight.services.data.fs.event.Event;

/**
 * Receives the events the file server's event source delivers.
 */
public interface EventListener {
    void onEventUpdate(Event event);
}
