package aero.panasonic.inflight.services.surveys;

import aero.panasonic.inflight.services.utils.RequestType;

/**
 * A class that is used to manage all the survey events
 * <p>
 * This is the list of events which services user will fire to the Flight Services for the various
 * service actions
 * <p>
 */
public enum SurveyEvents {

    /**
     * Event to show a survey.
     */
    SHOW("SHOW"),

    ;

    /**
     * The requestTypeId.
     */
    public final int getRequestTypeId() {
        // The ID is the constant's position, so reordering or inserting constants changes every ID
        // after that point.
        return ordinal();
    }

    /**
     * Obtains a Request Type enumerated constant that matches the specified ID.
     *
     * @return the enumeration constant that matches the specified ID
     * @throws ArrayIndexOutOfBoundsException if the ID does not denote any request type
     */
    public static RequestType getRequestTypeById(int id) {
        // Indexes RequestType's constants by position, so a negative or too-large id throws.
        return RequestType.values()[id];
    }

    /**
     * The name of the event.
     */
    private String mEventName;

    /**
     * Ctor.
     *
     * @param eventName the name of the event
     */
    private SurveyEvents(String eventName) {
        this.mEventName = eventName;
    }

    @Override
    public final String toString() {
        // Returns the name given at construction, e.g. "SHOW" for SHOW.
        return mEventName;
    }
}
