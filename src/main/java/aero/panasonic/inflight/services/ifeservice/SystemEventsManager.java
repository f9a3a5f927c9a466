/*
 * Keeps a registry of system-event listeners as SystemEventEntry objects, each holding a key in
 * eventId, a callback, and the subscribed event ids in listeners. addSystemEventListener creates
 * an entry or extends one, getListenerDetails(int) finds the entries subscribed to a given event,
 * and removeSystemEventListener strips events and drops an entry once its list is empty. Every
 * method locks on the manager, though getListenerDetails() hands out the list itself, not a copy.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SystemEventsManager {
	/** List of all the events registered */
	public final ArrayList<SystemEventEntry> listenerDetails = new ArrayList<>();

	/** Returns an arrayList of all the SystemEventEntry's */
	public synchronized ArrayList<SystemEventEntry> getListenerDetails() {
		// Returns the live registry list, not a copy.
		return listenerDetails;
	}

	/**
	 * Returns an arrayList of all the SystemEventEntry's for an event Id *
	 */
	public synchronized ArrayList<SystemEventEntry> getListenerDetails(int eventId) {
		Log.v("aero.panasonic.inflight.services.ifeservice.SystemEventsManager",
				"Getting details for event: " + eventId);

		ArrayList<SystemEventEntry> eventIdListeners = new ArrayList<>();
		Log.v("aero.panasonic.inflight.services.ifeservice.SystemEventsManager", "mListenerDetails: " + listenerDetails);
		for (SystemEventEntry systemmanagerEntry : listenerDetails) {
			List<Integer> subscribedEvents = systemmanagerEntry.listeners;

			Log.v("aero.panasonic.inflight.services.ifeservice.SystemEventsManager", "subscribedEvents: " + subscribedEvents);
            // Each matching id adds the entry again, so an entry whose listeners list holds the id
            // twice appears twice in the result.
            for (int eventEntry : subscribedEvents) {
                if (eventEntry == eventId) {
                    eventIdListeners.add(systemmanagerEntry);
                }
            }
        }
		return eventIdListeners;
	}

	/** Register SystemeventManager with the callback and events list *
	 */
	public synchronized void addSystemEventListener(int refId, List<Integer> events,
			ISystemEventCallback callback) {
		Log.v("aero.panasonic.inflight.services.ifeservice.SystemEventsManager",
				"Add system manager details: " + refId);

		if (this.listenerDetails != null) {
			boolean listenerExists = false;
			for (SystemEventEntry sysEvntMgrListener : listenerDetails) {
				// Compared against eventId, which holds the refId passed in when the entry was
				// created.
				if (sysEvntMgrListener.eventId == refId) {
					Log.d("aero.panasonic.inflight.services.ifeservice.SystemEventsManager",
							"Listener already exists.Update the event list");
					listenerExists = true;
                    // Merges only new ids; for example, an entry with [1, 2] given [2, 3] becomes
                    // [1, 2, 3]. The existing callback is kept and the new one is not stored.
                    for (Integer event : (ArrayList<Integer>) events) {
                        List<Integer> listeners = sysEvntMgrListener.listeners;
                        if (!listeners.contains(event)) {
                            listeners.add(event);
                        }
                    }

				}
			}

			if (!listenerExists) {
				
				SystemEventEntry systemListener =new SystemEventEntry();
				systemListener.eventId = refId;
				systemListener.systemEventCallback = callback;
				// The caller's list is stored by reference with any duplicates kept, so later
				// changes by the caller alter this entry; callers must pass an ArrayList or the
				// cast throws.
				systemListener.listeners = (ArrayList<Integer>) events;

				listenerDetails.add(systemListener);
			}

		}

	}

	public synchronized boolean isListenerRegistered(int refId) {
		boolean value = false;
        // True if any entry's eventId equals refId; the scan does not stop early.
        for (SystemEventEntry sysEvntMgrListener : listenerDetails) {
            if (refId == sysEvntMgrListener.eventId) {
                Log.v("aero.panasonic.inflight.services.ifeservice" +
                        ".SystemEventsManager", "listener registered active ");
                value = true;
            }
        }
		return value;
	}

	/**
	 * Remove the unsubscribedEvents from the matching entry and remove the
	 * entry when it has no events left *
	 */
	public synchronized void removeSystemEventListener(int refId, ArrayList<Integer> unsubscribedEvents) {
		if (this.listenerDetails != null) {
			// -1 means no entry is to be removed.
			int index=-1;
			for (int i = 0; i < listenerDetails.size(); i++) {
				SystemEventEntry listenerEntry = listenerDetails.get(i);
				
				if (listenerEntry != null) {
					if(listenerEntry.eventId==refId){
						List<Integer> subscribedEvents = listenerEntry.listeners;
						subscribedEvents.removeAll(unsubscribedEvents);
						// Example: an entry with [4, 7] that unsubscribes [7] keeps [4] and stays,
						// while unsubscribing [4, 7] empties it, so it is removed.
						if (listenerEntry.listeners.size() == 0)
							index = i;
						// Stops at the first entry with this refId, whether or not it was emptied.
						break;
					}
				}
			}
			if(index>=0){
				// index is an int, so this calls remove(int) and removes by position, not by
				// value.
				listenerDetails.remove(index);
			}
		}
	}

}
