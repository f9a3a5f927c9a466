/*
 * Reduces the SDK pair status to three app states. isPaired is true only for PAIRED, and every
 * other SDK value, such as PAIR_STATUS_UNKNOWN, maps to UNKNOWN.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;

public enum InFlightPairingStatus {
    UNKNOWN(false),
    PAIRED(true),
    NOT_PAIRED(false),
    ;

    public final boolean isPaired;

    InFlightPairingStatus(final boolean isPaired) {
        this.isPaired = isPaired;
    }

    public static InFlightPairingStatus from(IxreZoV1.PairStatus pairStatus) {
        switch (pairStatus) {
            case PAIRED:
                return PAIRED;
            case NOT_PAIRED:
                return NOT_PAIRED;
        }
        return UNKNOWN;
    }

}
