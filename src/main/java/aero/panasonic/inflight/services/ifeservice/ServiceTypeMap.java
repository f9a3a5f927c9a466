/*
 * Builds a lookup from each InFlightServices ordinal: SURVEYS_SERVICE gets 1, INTERNAL gets 2, and
 * every other constant stays 0.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.InFlightServices;

public abstract class ServiceTypeMap {
    // Maps InFlightServices constants to switch case labels
    public static final int[] IN_FLIGHT_SERVICES_ORDINALS = new int[InFlightServices.values().length];

    static {
        // A NoSuchFieldError for a missing constant is swallowed, leaving its slot 0.
        try {
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.SURVEYS_SERVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            IN_FLIGHT_SERVICES_ORDINALS[InFlightServices.INTERNAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
