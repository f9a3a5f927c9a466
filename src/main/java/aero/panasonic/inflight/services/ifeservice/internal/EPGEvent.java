/*
 * Maps the one external TV data change server event string to an enum constant. A reverse map is
 * filled once at class load for lookups by string, and the integer id is the constant's ordinal.
 */
package aero.panasonic.inflight.services.ifeservice.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * EPG server events. Listeners get the ordinal as the event id.
 */
public enum EPGEvent {
    EX_TV_DATA_CHANGE("core.extv.data_change");

    private static final Map<String, EPGEvent> EVENT_MAP = new HashMap<>();

    static {
        for (EPGEvent event : values()) {
            EVENT_MAP.put(event.serverEvent, event);
        }
    }

    private final String serverEvent;

    EPGEvent(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    public String getServerEvent() {
        return serverEvent;
    }

    /**
     * Returns null for a string that matches no constant.
     */
    public static EPGEvent getEPGEventByServerEvent(String serverEvent) {
        return EVENT_MAP.get(serverEvent);
    }

    /**
     * Inserting a constant before an existing one would shift the ids listeners receive. A null
     * event throws NullPointerException.
     */
    public static int getEPGEventId(EPGEvent event) {
        return event.ordinal();
    }
}
