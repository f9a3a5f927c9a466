/*
 * Keeps the registry of flight-data listeners and answers which listeners want a given event id.
 * Each entry is keyed by refId. Adding an existing refId merges the new event ids into that entry,
 * and removing events drops the entry once its list is empty. Every method locks on the manager,
 * but the getters hand out the live lists, so iterating them outside the lock is not protected by
 * it.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightDataEventManager {

    /**
     * Final and assigned in the constructor, so it is never null; entries stay unique by refId as
     * long as only addFlightDataEventListener inserts them.
     */
    public final ArrayList<FlightDataEventListenerDetails> listenerDetails;

    public FlightDataEventManager() {
        listenerDetails = new ArrayList<FlightDataEventListenerDetails>();
    }


    public synchronized ArrayList<FlightDataEventListenerDetails> getListenerDetails() {
        return listenerDetails;
    }


    /**
     * Builds a new list of the listeners whose subscribed ids contain eventID. For example, with
     * listener 1 on [3, 5] and listener 2 on [5], eventID 5 returns both listeners and eventID 3
     * returns only listener 1.
     */
    public synchronized ArrayList<FlightDataEventListenerDetails> getListenerDetails(int eventID) {
        Log.v("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager",
				"Getting details for event: " + eventID);
        ArrayList<FlightDataEventListenerDetails> eventListenerDetail = new ArrayList<FlightDataEventListenerDetails>();
        Log.v("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager",
				"mListenerDetails: " + listenerDetails);
        for (FlightDataEventListenerDetails flightDataDetail : listenerDetails) {
            ArrayList<Integer> subscribedEvents = flightDataDetail.getSubscribedEvents();
            Log.v("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager", "" +
                    "subscribedEvents: " + subscribedEvents);
            for (int id : subscribedEvents) {
                // Uses each subscribed id as an index into FlightDataV2Info.values(), so every id
                // is expected to be a valid ordinal of that enum.
                Log.d("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager", id + " events info: " + FlightDataV2Info.values()[id]);
            }
            for (Integer id : subscribedEvents) {
                if (id == eventID) {
                    eventListenerDetail.add(flightDataDetail);
                }
            }
        }
        return eventListenerDetail;
    }

    /**
     * Scans every entry without stopping early and returns true if any of them has this refId.
     */
    public synchronized boolean isListenerRegistered(int refId) {
        boolean active = false;
        for (FlightDataEventListenerDetails details : listenerDetails) {
            if (refId == details.getRefId()) {
                Log.v("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager",
                        "flight data listener registered active ");
                active = true;
            }
        }
        return active;
    }


    /**
     * For a known refId only the event ids are merged, and the callback passed in is ignored. For
     * a new refId the list itself becomes the entry's list. In both paths it is cast to ArrayList,
     * so it must be one.
     */
    public synchronized void addFlightDataEventListener(final int refId,
                                                        final List<Integer> eventMaskList,
                                                        IFlightDataEventCallback callback) {
        Log.v("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager",
                "Add flightdata manager details: " + refId);
        boolean isExist = false;

        for (FlightDataEventListenerDetails details : listenerDetails) {
            if (details.getRefId() == refId) {
                isExist = true;
                Log.d("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager",
                        "Listener already exists.Update the event list");
                details.subscribeEvents((ArrayList) eventMaskList);
            }
        }
        if (!isExist) {

            FlightDataEventListenerDetails listenerDetails = new FlightDataEventListenerDetails(refId, callback,
                    eventMaskList);
            if (this.listenerDetails != null) {
                this.listenerDetails.add(listenerDetails);
            }
        }
    }


    /**
     * @param refId
     * @return Returns the list of events that are subscribed by a particular listener
     */
    public ArrayList<Integer> getSubscribedEventForListener(int refId) {
        synchronized (this) {
            if (listenerDetails != null) {
                for (FlightDataEventListenerDetails details : listenerDetails) {
                    if (details != null && details.getRefId() == refId) {
                        return details.getSubscribedEvents();
                    }
                }
            }
            return null;
        }
    }


    /**
     * @param refId
     * @param eventList Remove only the events corresponding to particular refId
     */
    public synchronized void removeFlightDataEventListener(int refId, ArrayList<Integer> eventList) {
        if (listenerDetails != null) {
            Iterator<FlightDataEventListenerDetails> tIterator = listenerDetails.iterator();
            while (tIterator.hasNext()) {
                FlightDataEventListenerDetails details = tIterator.next();
                if (details != null && details.getRefId() == refId) {
                    details.getSubscribedEvents().removeAll(eventList);
                    if (details.getSubscribedEvents().size() == 0) {
                        Log.v("aero.panasonic.inflight.services.ifeservice.FlightDataEventManager",
                                "Removing FlightData Listener: " + refId);
                        // Iterator.remove is required here; removing from the list directly inside
                        // the loop would throw ConcurrentModificationException.
                        tIterator.remove();
                    }
                    break;
                }
            }
        }
    }
}
