/*
 * Maps each TSBiometricError ordinal to a fixed case number from 1 to 6, so a switch can branch on
 * integers.
 */
package com.ts.coresdk.crypto;

import com.ts.coresdk.crypto.biometrcis.TSBiometricError;

// Switch indices for TSBiometricError values.
public abstract class BiometricErrorSwitchMapper {
    /**
     * Unlisted ordinals stay 0, which falls outside every case number.
     */
    public static final int[] TS_BIOMETRIC_ERROR_ORDINALS;

    static {
        // One slot per enum constant, so ordinal() never indexes past the end.
        int[] map = new int[TSBiometricError.values().length];
        try {
            // Each mapping is guarded on its own, so an absent constant drops only its own entry.
            map[TSBiometricError.BIOMETRIC_ERROR_NO_HARDWARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[TSBiometricError.BIOMETRIC_ERROR_HW_UNAVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // For example, NONE_ENROLLED yields 3 even if its ordinal changes.
            map[TSBiometricError.BIOMETRIC_ERROR_NONE_ENROLLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[TSBiometricError.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[TSBiometricError.BIOMETRIC_ERROR_UNSUPPORTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[TSBiometricError.BIOMETRIC_STATUS_UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Published only after every slot is filled.
        TS_BIOMETRIC_ERROR_ORDINALS = map;
    }
}
