/*
 * Maps each IfeServiceEvent ordinal to a switch case number: RECONNECTION gets 1 and every other
 * entry stays 0.
 */
package aero.panasonic.inflight.services.appauth;

import aero.panasonic.inflight.services.ifeservice.IfeService;

/**
 * Switch lookup table for IfeService.IfeServiceEvent values.
 */
public abstract class IfeServiceEventSwitchMap {

    public static final int[] IFE_SERVICE_EVENT_ORDINALS = new int[IfeService.IfeServiceEvent.values().length];

    static {
        // If RECONNECTION is absent at runtime, the error is ignored and the table stays all
        // zeros.
        try {
            IFE_SERVICE_EVENT_ORDINALS[IfeService.IfeServiceEvent.RECONNECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }

}
