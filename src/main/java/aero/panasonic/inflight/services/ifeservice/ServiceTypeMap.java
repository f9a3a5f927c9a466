package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.InFlightServices;

public abstract class ServiceTypeMap {
    // Maps InFlightServices constants to switch case labels
    public static final int[] $SwitchMap$aero$panasonic$inflight$services$InFlightServices = new int[InFlightServices.values().length];

    static {
        // Each lookup is guarded, so a constant missing at runtime leaves its slot 0, which
        // matches no case label.
        try {
            $SwitchMap$aero$panasonic$inflight$services$InFlightServices[InFlightServices.SURVEYS_SERVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$aero$panasonic$inflight$services$InFlightServices[InFlightServices.INTERNAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
