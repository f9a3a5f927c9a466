package aero.panasonic.inflight.services.ifeservice;

/**
 * Maps each EventType ordinal to a fixed case number from 1 to 17. Switches keyed on this table
 * therefore don't depend on the enum's declaration order. Constants not listed here keep slot
 * value 0.
 */
public abstract class EventTypeOrdinals {
    /**
     * Sized from EventType.values() when the class loads, so every ordinal has a slot.
     */
    public static final int[] $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType = new int[EventType.values().length];

    static {
        // Each entry is guarded on its own. If a named constant is absent at run time,
        // NoSuchFieldError is swallowed and that slot stays 0. The remaining entries and class
        // initialization still complete.
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.SURVEYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.SYSTEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.FLIGHT_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.SEAT_PAIRING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.BROADCAST_MAPS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.SYSTEM_SERVICE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.PAC_INTERNAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.INVT_ADJST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.SERVICE_DISCOVERY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.CMNT_ACTIVATION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.LTN_UPDATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.STN_LISTING_CHANGED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.SHOPPING_AVAILABILITY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.CG_UPDATE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.CREW_ORDER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.EX_CONNECT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$aero$panasonic$inflight$services$ifeservice$EventType[EventType.EPG.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
