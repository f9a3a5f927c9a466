package com.ts.coresdk.crypto.biometrcis;

/**
 * Why biometric signing is not available on this device, as the biometric status check reports it
 * (no hardware, hardware unavailable, nothing enrolled, security update required, unsupported,
 * status unknown).
 */
public enum TSBiometricError {
    BIOMETRIC_ERROR_NO_HARDWARE,
    BIOMETRIC_ERROR_HW_UNAVAILABLE,
    BIOMETRIC_ERROR_NONE_ENROLLED,
    BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED,
    BIOMETRIC_ERROR_UNSUPPORTED,
    BIOMETRIC_STATUS_UNKNOWN
}
