/*
 * Records one flight-data listener: its reference id, its callback and the event ids it subscribes
 * to. subscribeEvents adds to that list without adding duplicates.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;

import java.util.ArrayList;
import java.util.List;

public class FlightDataEventListenerDetails {
    public final int refId;
    public IFlightDataEventCallback callback;
    /**
     * This is the caller's list itself, cast to ArrayList, so the argument must be an ArrayList
     * and changes made through either reference are shared.
     */
    public final ArrayList<Integer> subscribedEvents;

    public FlightDataEventListenerDetails(final int refId, IFlightDataEventCallback callback, List<Integer> subscribedEvents) {
        this.refId = refId;
        this.callback = callback;
        this.subscribedEvents = (ArrayList<Integer>) subscribedEvents;
    }

    public void addCallback(IFlightDataEventCallback callback) {
        this.callback = callback;
    }

    public IFlightDataEventCallback getCallback() {
        return this.callback;
    }

    public int getRefId() {
        return this.refId;
    }

    public ArrayList<Integer> getSubscribedEvents() {
        return this.subscribedEvents;
    }

    /**
     * Appends each id that is not already present and leaves earlier ids in place.
     */
    public void subscribeEvents(ArrayList<Integer> newSubscribedEvents) {
        for (Integer eventId : newSubscribedEvents) {
            if (!this.subscribedEvents.contains(eventId)) {
                this.subscribedEvents.add(eventId);
            }
        }
    }
}
