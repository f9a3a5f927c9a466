/*
 * Builds a lookup table from each DataError constant's ordinal to a fixed case number, so code can
 * branch on an error with a plain integer switch. The seven listed constants get 1 through 7 in
 * the order shown, and any other constant keeps the array default of 0.
 */
package aero.panasonic.inflight.services.ixrezo;

import aero.panasonic.inflight.services.service.DataError;

public abstract class DataErrorSwitchMap3 {
    /**
     * Sized by DataError.values().length so every ordinal is a valid index; for example,
     * DATA_ERROR_TIMEOUT's slot holds 5.
     */
    public static final int[] DATA_ERROR_ORDINALS = new int[DataError.values().length];

    static {
        // Each assignment has its own try block, so a constant missing from DataError at run time
        // leaves only its own slot at 0 and does not fail class initialization.
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_SERVER_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_NETWORK_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_ACCESS_FORBIDDEN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_SERVICE_NOT_FOUND.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            DATA_ERROR_ORDINALS[DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
    }
}
