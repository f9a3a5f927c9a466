package aero.panasonic.inflight.crew.services.creworder.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The enum CrewEvents Represents the Crew Shopping service events used by getCrewEventsById(int crewEventId) | getCrewEventsId(CrewEvents crewEvent)
 */

public enum CrewEvents {
    /**
     * getCrewEventsId returns the ordinal, so this declaration order fixes the ids 0 to 3. The
     * cases in getCrewEventsById must match it, and reordering the constants changes every id.
     */
    ORDER_STATUS_CHANGE("core.cmi.shopping.orders.status_change"), // 0
    NEW_ORDER_ADDED("core.cmi.shopping.orders.new_order"),         // 1
    ORDER_UPDATED("core.cmi.shopping.orders.update"),              // 2
    /**
     * INVALID is the fallback for unknown ids and names. It is left out of EVENT_MAP, so its empty
     * name never matches a server event.
     */
    INVALID("");                                                   // 3

    /** The event name in string format. */
    private String mEventName;

    /** The EVENT_MAP Map to provide CrewOrderEvent based on native ServerEvent. */
    static Map<String, CrewEvents> EVENT_MAP = new HashMap<String, CrewEvents>();

    static {
        // The keys are the server event names, because toString returns mEventName and not the
        // constant's name.
        EVENT_MAP.put(ORDER_STATUS_CHANGE.toString(), ORDER_STATUS_CHANGE);
        EVENT_MAP.put(NEW_ORDER_ADDED.toString(), NEW_ORDER_ADDED);
        EVENT_MAP.put(ORDER_UPDATED.toString(), ORDER_UPDATED);
    }


    /**
     * Instantiates a new crew event.
     *
     * @param eventName
     *            the name of the crew event
     */
    private CrewEvents(String eventName) {
        mEventName = eventName;
    }

    /**
     * Returns Crew enum based on the crewEventId.
     *
     * @param crewEventId
     *            crewEventId of the crew shopping event
     * @return crew event based on the id
     */
    public static CrewEvents getCrewEventsById(int crewEventId) {
        CrewEvents event = INVALID;

        // Any id other than 0, 1 or 2, including negatives and 3, yields INVALID.
        switch (crewEventId) {
            case 0:
                event = ORDER_STATUS_CHANGE;
                break;
            case 1:
                event = NEW_ORDER_ADDED;
                break;
            case 2:
                event = ORDER_UPDATED;
        }

        return event;
    }

    /**
     * Returns the event id of the crew event passed as parameter.
     *
     * @param event
     *            the crew event
     * @return the crew event id
     */
    public static int getCrewEventsId(CrewEvents event) {
        // A null event throws NullPointerException. INVALID gives 3, which getCrewEventsById maps
        // back to INVALID.
        return event.ordinal();
    }

    /**
     * Returns CrewEvents based on the nativeEvent
     *
     * @param nativeEvent
     *            the nativeEvent
     * @return Returns CrewEvents based on the nativeEvent
     */
    public static CrewEvents getCrewOrderEventByServerEvent(String nativeEvent) {
        // An unknown or null name gives INVALID, never null. HashMap allows a null key lookup.
        return (EVENT_MAP.get(nativeEvent) != null) ? EVENT_MAP.get(nativeEvent) : INVALID;
    }

    /**
     * Returns the Set of events provided by the crew service as a set
     *
     * @return the server event set
     */
    public static Set<String> getServerEventSet() {
        // This is a live view of EVENT_MAP's keys, so removing from the set removes the event
        // mapping.
        return EVENT_MAP.keySet();
    }


    @Override
    public final String toString() {
        return mEventName;
    }
}
