/*
 * Immutable wrapper around one EventType2 payload; toString prints EventType2's declared class,
 * not the payload's runtime class.
 */
package app.event;

import payload.EventType2;

public final class Event {
    public final EventType2 payload;

    public Event(EventType2 payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return "Event{type: " + EventType2.class + ", payload: " + this.payload + "}";
    }
}
