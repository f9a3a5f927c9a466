/*
 * Builds a lookup array that gives each EventType a fixed small number, indexed by the constant's
 * ordinal. Each assignment sits in its own try, so a constant missing from EventType at run time
 * leaves only that slot unset instead of failing class initialization.
 */
package aero.panasonic.inflight.services.ifeservice;

public abstract class EventTypeOrdinals {
    /**
     * Sized to the current count of EventType constants. The listed types read 1 through 17, while
     * a type not assigned below, or one whose assignment failed, reads as 0.
     */
    public static final int[] EVENT_TYPE_ORDINALS = new int[EventType.values().length];

    static {
        try {
            // For example, if SURVEYS has ordinal 0, EVENT_TYPE_ORDINALS[0] becomes 1.
            EVENT_TYPE_ORDINALS[EventType.SURVEYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.SYSTEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.FLIGHT_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.SEAT_PAIRING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.BROADCAST_MAPS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.SYSTEM_SERVICE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.PAC_INTERNAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.INVT_ADJST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.SERVICE_DISCOVERY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.CMNT_ACTIVATION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.LTN_UPDATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.STN_LISTING_CHANGED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.SHOPPING_AVAILABILITY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.CG_UPDATE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.CREW_ORDER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.EX_CONNECT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            EVENT_TYPE_ORDINALS[EventType.EPG.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
