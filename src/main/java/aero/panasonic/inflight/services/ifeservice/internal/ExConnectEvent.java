/*
 * Maps three connectivity server event strings to enum constants. A reverse map is filled once at
 * class load and backs both the lookup by string and the set of subscribable strings. Ids come
 * from the ordinals.
 */
package aero.panasonic.inflight.services.ifeservice.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ExConnect server events. Listeners get the ordinal as the event id.
 */
public enum ExConnectEvent {
    GLOBAL_CONNECTIVITY_STATUS("core.exconnect.global_conn_enabled_change"),
    TOTAL_COVERAGE_REMAINING("core.exconnect.total_coverage_remaining_change"),
    TIME_UNTIL_COVERAGE_CHANGE("core.exconnect.time_until_coverage_change_change");

    private static final Map<String, ExConnectEvent> EVENT_MAP = new HashMap<>();

    static {
        for (ExConnectEvent event : values()) {
            EVENT_MAP.put(event.serverEvent, event);
        }
    }

    private final String serverEvent;

    ExConnectEvent(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    public String getServerEvent() {
        return serverEvent;
    }

    /**
     * The set is a live view of the shared map, so removing a string from it also removes its
     * lookup entry.
     */
    public static Set<String> getServerEventSet() {
        return EVENT_MAP.keySet();
    }

    /**
     * Returns null for an unknown string.
     */
    public static ExConnectEvent getExConnectionEventByServerEvent(String serverEvent) {
        return EVENT_MAP.get(serverEvent);
    }

    /**
     * Example: TIME_UNTIL_COVERAGE_CHANGE is third in declaration order, so it gives 2.
     */
    public static int getExConnectEventId(ExConnectEvent event) {
        return event.ordinal();
    }
}
