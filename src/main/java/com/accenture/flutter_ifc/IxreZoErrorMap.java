/*
 * Maps IxreZoV1.Error ordinals to case numbers: invalid passcode 1, temporarily blocked 2, and 0
 * for every other error, including constants missing at runtime, whose NoSuchFieldError is
 * swallowed.
 */
package com.accenture.flutter_ifc;

import aero.panasonic.inflight.services.ixrezo.IxreZoV1;

public abstract class IxreZoErrorMap {
    public static final int[] IXREZO_V1_ERROR_ORDINALS;

    static {
        int[] iArr = new int[IxreZoV1.Error.values().length];
        try {
            iArr[IxreZoV1.Error.SEAT_PAIRING_ERROR_INVALID_PASSCODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxreZoV1.Error.SEAT_INITIATE_PAIRING_ERROR_TEMPORARILY_BLOCKED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        IXREZO_V1_ERROR_ORDINALS = iArr;
    }
}
