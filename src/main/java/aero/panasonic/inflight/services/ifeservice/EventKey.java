/*
 * Immutable pairing of an integer event id with its event type; both fields are public and final.
 */
package aero.panasonic.inflight.services.ifeservice;

public final class EventKey {

	public final int eventId;
	public final EventType eventType;

	public EventKey(int eventId, EventType eventType) {
		this.eventId = eventId;
		this.eventType = eventType;
	}
}
