/*
 * Holds one registered client: a fixed reference id, a replaceable seat-event callback, and a list
 * of subscribed event ids that subscribeEvents keeps free of duplicates.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;

import java.util.ArrayList;
import java.util.List;

public class IxreZoEventListenerDetails {

	public final int refId;
	public ISeatEventCallback callback;
	public final ArrayList<Integer> subscribedEvents = new ArrayList<>();

	public IxreZoEventListenerDetails(int refId, ISeatEventCallback callback) {
		this.refId = refId;
		this.callback = callback;
	}

	/**
	 * Replaces the single stored callback rather than adding a second one.
	 */
	public void addCallback(ISeatEventCallback callback) {
		this.callback = callback;
	}

	public ISeatEventCallback getCallback() {
		return callback;
	}

	public int getRefId() {
		return refId;
	}

	/**
	 * Returns the live list, so callers that remove from it change this listener's subscriptions
	 * directly.
	 */
	public List<Integer> getSubscribedEvents() {
		return subscribedEvents;
	}

	/**
	 * Adds events to the subscribed events list *
	 */
	public void subscribeEvents(ArrayList<Integer> events) {
		int eventsSize = events.size();
		for (int i = 0; i < eventsSize; i++) {
			Integer event = events.get(i);
			// Ids already present are skipped, so subscribing [3, 3] to a list holding [3] leaves
			// it as [3].
			if (!subscribedEvents.contains(event)) {
				subscribedEvents.add(event);
			}
		}
	}
}
