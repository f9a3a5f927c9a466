/*
 * Maps four shopping catalog and ordering server event strings to enum constants through a reverse
 * map built once at class load. Callers subscribe with the map's key set, and the lookup turns an
 * incoming string back into a constant.
 */
package aero.panasonic.inflight.services.ifeservice.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shopping availability (catalog status) server events, all four subscribed together. Listeners
 * get the ordinal as the event id.
 */
public enum ShoppingEventType {
    CATALOG_ENABLED("cmi.shopping.catalog.enabled"),
    CATALOG_DISABLED("cmi.shopping.catalog.disabled"),
    CATALOG_UPDATED("cmi.shopping.catalog.updated"),
    ORDERING_STATUS_CHANGED("cmi.shopping.ordering.status_change");

    private static final Map<String, ShoppingEventType> EVENT_MAP = new HashMap<>();

    static {
        for (ShoppingEventType event : values()) {
            EVENT_MAP.put(event.serverEvent, event);
        }
    }

    private final String serverEvent;

    ShoppingEventType(String serverEvent) {
        this.serverEvent = serverEvent;
    }

    public String getServerEvent() {
        return serverEvent;
    }

    /**
     * This is a live view of the shared map. It iterates in HashMap order, not declaration order.
     */
    public static Set<String> getServerEventSet() {
        return EVENT_MAP.keySet();
    }

    /**
     * Returns null when the string matches none of the four constants.
     */
    public static ShoppingEventType getShoppingEventByServerEvent(String serverEvent) {
        return EVENT_MAP.get(serverEvent);
    }
}
