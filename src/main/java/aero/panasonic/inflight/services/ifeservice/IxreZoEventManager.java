/*
 * Keeps the registry of seat-event listeners keyed by reference id, each with its own list of
 * subscribed event ids. addIxreZoEventListener creates a listener or merges events into an
 * existing one, getListenerDetails(int) finds the listeners for one event, and
 * removeIxreZoEventListener, unregisterIxreZoEventListener and unsubscribe take listeners or
 * events away again. Every method locks on this manager, either as a synchronized method or in a
 * synchronized block. getListenerDetails() and getSubscribedEventForListener hand out the stored
 * lists themselves, not copies.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IxreZoEventManager {

	/** List of all the seat pairing event registered from different apps */
	public final ArrayList<IxreZoEventListenerDetails> listenerDetails = new ArrayList<>();

	/**
	 * Returns an arrayList of all the IxreZoEventListenerDetails *
	 */
	public synchronized ArrayList<IxreZoEventListenerDetails> getListenerDetails() {
		// Returns the live registry list, not a copy; changes made through it affect the registry.
		return listenerDetails;
	}

	/**
	 * Returns an arrayList of all the IxreZoEventListenerDetails for an
	 * event Id *
	 */
	public synchronized ArrayList<IxreZoEventListenerDetails> getListenerDetails(int eventId) {
		Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
				"Getting details for event: " + eventId);

		// A fresh list is built on each call, so the caller may change it without touching the
		// registry.
		ArrayList<IxreZoEventListenerDetails> eventIdListeners = new ArrayList<>();
		Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
				"mListenerDetails: " + this.listenerDetails);
		for (IxreZoEventListenerDetails ixrezoListener : this.listenerDetails) {
			// The cast holds because getSubscribedEvents returns the ArrayList field of
			// IxreZoEventListenerDetails.
			ArrayList<Integer> subscribedEvents = (ArrayList<Integer>) ixrezoListener.getSubscribedEvents();

			Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
					"subscribedEvents: " + subscribedEvents);
			// A listener is added once per matching entry; subscribeEvents stores each id once, so
			// a listener subscribed only through it appears at most once for a given event.
			for (int eventEntry : subscribedEvents) {
				if (eventEntry == eventId) {
					eventIdListeners.add(ixrezoListener);
				}
			}
		}
		return eventIdListeners;
	}

	/**
	 * Add callback and events to the listenerDetails of IxreZoEventManager
	 * *
	 */

	public synchronized void addIxreZoEventListener(int refId, List<Integer> events,
			ISeatEventCallback callback) {
		Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
				"Add IxreZo manager details: " + refId);

		if (this.listenerDetails != null) {
			boolean listenerExists = false;
			// The loop does not stop at the first match, so every entry with this refId gets the
			// events merged in; for an existing entry the callback passed in is not stored, and
			// the old one stays.
			for (IxreZoEventListenerDetails ixrezoListener : this.listenerDetails) {
				if (ixrezoListener.getRefId() == refId) {
					Log.d("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
							"Listener already exists.Update the event list");
					listenerExists = true;
					// The cast requires callers to pass an ArrayList; any other List type throws
					// ClassCastException here.
					ixrezoListener.subscribeEvents((ArrayList<Integer>) events);
				}
			}

			// A new entry stores the given callback and the events with duplicates collapsed; for
			// example, events [5, 5, 7] are stored as [5, 7].
			if (!listenerExists) {
				IxreZoEventListenerDetails listener = new IxreZoEventListenerDetails(refId, callback);
				listener.subscribeEvents((ArrayList<Integer>) events);
				this.listenerDetails.add(listener);
			}

		}

	}

	/**
	 * Get the subscribed events of the listener with the given refId, or null
	 * if there is none *
	 */
	public List<Integer> getSubscribedEventForListener(int refId) {
		synchronized (this) {
			if (this.listenerDetails != null) {
				for (IxreZoEventListenerDetails ixreZoEventListenerDetails : listenerDetails) {
					if (ixreZoEventListenerDetails != null
							&& ixreZoEventListenerDetails.getRefId() == refId) {
						// Returns the listener's live list, so a caller that changes it changes
						// that listener's subscriptions.
						return ixreZoEventListenerDetails.getSubscribedEvents();
					}
				}
			}
			// Returns null, not an empty list, when no listener has this refId.
			return null;

		}
	}

	public synchronized boolean isListenerRegistered(int refId) {
		boolean value = false;
		// Scans the whole list even after a match; the result is true if any entry has the refId.
		for (IxreZoEventListenerDetails listenerEntry : this.listenerDetails) {
			if (refId == listenerEntry.getRefId()) {
				Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
						"flight data listener registered active ");
				value = true;
			}
		}
		return value;
	}

	/**
	 * Remove the unsubscribedEvents from the listener with the given refId and
	 * remove the listener from the list *
	 */
	public synchronized void removeIxreZoEventListener(int refId, ArrayList<Integer> unsubscribedEvents) {
		if (this.listenerDetails != null) {
			Iterator<IxreZoEventListenerDetails> iterator = this.listenerDetails.iterator();
			while (iterator.hasNext()) {
				IxreZoEventListenerDetails listenerEntry = iterator.next();
				if (listenerEntry != null && listenerEntry.getRefId() == refId) {
					Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
							"Removing IxreZo Listener: " + refId);
					List<Integer> subscribedEvents = listenerEntry.getSubscribedEvents();
					// Events are removed from the entry before the entry itself is dropped, so
					// anyone already holding that list, for example from
					// getSubscribedEventForListener, sees the reduced set.
					subscribedEvents.removeAll(unsubscribedEvents);
					// The entry is removed whether or not it still has events left; because of the
					// break, only the first entry with this refId is removed.
					iterator.remove();
					break;
				}
			}
		}
	}

	/**
	 * Remove the IxreZoEventListenerDetails from the entire arrayList of
	 * details (Unsubscribe) *
	 */
	public synchronized void unregisterIxreZoEventListener(int refId) {
		Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
				"Remove ixrezo manager details: " + refId);

		if (this.listenerDetails != null) {
			Iterator<IxreZoEventListenerDetails> iterator = this.listenerDetails.iterator();
			while (iterator.hasNext()) {
				IxreZoEventListenerDetails listenerEntry = iterator.next();
				if (listenerEntry != null && listenerEntry.getRefId() == refId) {
					Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
							"Removing IxreZo Listener: " + refId);
					// Only the first match is removed; removing through the iterator keeps the
					// loop free of ConcurrentModificationException.
					iterator.remove();
					break;
				}
			}
		}
	}

	/**
	 * Remove the unsubscribedEvents from the listener with the given refId *
	 */
	public synchronized void unsubscribe(int refId, ArrayList<Integer> unsubscribedEvents) {
		if (this.listenerDetails != null) {

			for (IxreZoEventListenerDetails listenerEntry : listenerDetails) {
				if (listenerEntry != null && listenerEntry.getRefId() == refId) {
					Log.v("aero.panasonic.inflight.services.ifeservice.IxreZoEventManager",
							"Removing IxreZo Listener: " + refId);
					List<Integer> subscribedEvents = listenerEntry.getSubscribedEvents();
					// removeAll drops every occurrence of each given id; the entry itself stays
					// registered even if its list becomes empty, so isListenerRegistered still
					// returns true for it.
					subscribedEvents.removeAll(unsubscribedEvents);
					break;
				}
			}
		}
	}

}
