/*
 * Holds one flight-map-image listener: a fixed reference id, a replaceable callback, and an active
 * flag that starts false as a default boolean.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;

public class FlightMapImageEventListenerDetails {
    public final int refId;
    public IFlightMapImageEventCallback callback;
    public boolean active;

    public FlightMapImageEventListenerDetails(final int refId, IFlightMapImageEventCallback callback) {
        this.refId = refId;
        this.callback = callback;
    }


    /**
     * Replaces the callback; the refId cannot change because it is final.
     */
    public void addCallback(IFlightMapImageEventCallback callback) {
        this.callback = callback;
    }

    public IFlightMapImageEventCallback getCallback() {
        return this.callback;
    }

    public int getRefId() {
        return this.refId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
