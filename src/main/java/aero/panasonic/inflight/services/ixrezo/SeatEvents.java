/*
 * Names the seat-service events, each carrying a wire name that toString returns. The request-type
 * lookups work from enum ordinals rather than from those names.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * An enumeration of SeatEvents that might apply to the seat service
 */
public enum SeatEvents {
    S_SEAT_EVENTS_NOTIFY("SeatEventsNotify"),
    S_PARENTAL_SET_SEAT_RATING("ParentalSetSeatRating"),
    S_PARENTAL_RESET_SEAT_RATING("ParentalResetSeatRating"),
    S_SET_DND_STATE("SetDndState"),
    S_SEAT_ACCESSIBILITY_STATE("SeatAccessibility");
    private String mEventName;
    
    SeatEvents(String eventName) {
        this.mEventName = eventName;
    }
    /**
     * Indexes RequestType's constants by position. An id outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RequestType getRequestTypeById(int id) {
        return RequestType.values()[id];
    }

    public final int getRequestTypeId() {
        return ordinal();
    }

    @Override
    public final String toString() {
        return mEventName;
    }

}
