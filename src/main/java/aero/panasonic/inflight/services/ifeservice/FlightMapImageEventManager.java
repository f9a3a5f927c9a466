/*
 * Keeps one process-wide registry of flight-map-image listeners keyed by refId, each with an
 * active flag. initInstance must run first: getInstance returns null until then, and initInstance
 * is also what creates the listener list. Adding, removing, querying and updating entries all lock
 * on the singleton, and adding ignores a refId that is already present.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class FlightMapImageEventManager {
    /**
     * The implicit constructor leaves this null and only initInstance assigns it, which is why the
     * methods below test it for null.
     */
    public ArrayList<FlightMapImageEventListenerDetails> listenerDetails;


    public static FlightMapImageEventManager instance;

    public static synchronized FlightMapImageEventManager getInstance() {
        return instance;
    }

    /**
     * To initialise the instance of this. Its singleton class
     */
    public static synchronized void initInstance() {
        // Repeated calls keep the first instance and its listeners.
        if (instance == null) {
            instance = new FlightMapImageEventManager();
            instance.listenerDetails = new ArrayList<>();
        }
    }

    /**
     * An existing refId keeps its original callback and the new one is dropped; a new entry starts
     * inactive.
     */
    public synchronized void addFlightMapImageEventListener(final int refId, IFlightMapImageEventCallback callback) {
        Log.v("aero.panasonic.inflight.services.ifeservice.FlightMapImageEventManager",
                "Add flightMapImage manager details: " + refId);
        boolean isExist = false;

        if (listenerDetails != null) {
            for (FlightMapImageEventListenerDetails details : listenerDetails) {
                if (details.getRefId() == refId) {
                    isExist = true;
                    Log.d("aero.panasonic.inflight.services.ifeservice.FlightMapImageEventManager",
                            "Listener already exists.");
                }
            }
        }
        if (!isExist) {

            FlightMapImageEventListenerDetails listenerDetails = new FlightMapImageEventListenerDetails(refId, callback);
            if (this.listenerDetails != null) {
                this.listenerDetails.add(listenerDetails);
            }
        }
    }


    /**
     * Returns the live list, so iterating it outside this lock is not protected by it.
     */
    public synchronized ArrayList<FlightMapImageEventListenerDetails> getListenerDetails() {
        return this.listenerDetails;
    }


    public synchronized boolean isListenerRegistered(int refId) {
        boolean active = false;
        // There is no null check here, so this method needs the list that initInstance creates.
        for (FlightMapImageEventListenerDetails details : listenerDetails) {
            if (refId == details.getRefId()) {
                Log.v("aero.panasonic.inflight.services.ifeservice.FlightMapImageEventManager",
                        "flight Map Image listener registered active ");
                active = true;
            }
        }
        return active;
    }


    /**
     * Removes at most the first entry with this refId; Iterator.remove keeps the loop valid while
     * the list shrinks.
     */
    public synchronized void removeFlightMapImageEventListener(int refId) {
        if (listenerDetails != null) {
            Iterator<FlightMapImageEventListenerDetails> tIterator = listenerDetails.iterator();
            while (tIterator.hasNext()) {
                FlightMapImageEventListenerDetails details = tIterator.next();
                if (details != null && details.getRefId() == refId) {
                    Log.v("aero.panasonic.inflight.services.ifeservice.FlightMapImageEventManager",
                            "Removing FlightData Listener: " + refId);
                    tIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Update the state of FlightMapImageChanged event for particular listener
     */
    public synchronized void updateFlightMapImageState(int refId, boolean active){
        if (listenerDetails != null) {
            for (FlightMapImageEventListenerDetails details : listenerDetails) {
                if (details != null && details.getRefId() == refId) {
                    Log.v("aero.panasonic.inflight.services.ifeservice.FlightMapImageEventManager",
                            "Before updating FlightMapImage state: " + details.isActive());
                    details.setActive(active);
                    Log.v("aero.panasonic.inflight.services.ifeservice.FlightMapImageEventManager",
                            "After updating FlightMapImage state: " + details.isActive());
                    break;
                }
            }
        }
    }
}
