package com.obridex.accountprotection.errors;

import com.ts.coresdk.errors.TransmitSecurityError;

/**
 * A utility class responsible for providing error, which reperesent internal errors.
 */
public abstract class InternalErrorFactory {
    /**
     * It generates TransmitSecurityAccountProtectionError.InternalError
     */
    public static TransmitSecurityAccountProtectionError.InternalError createInternalError() {
        // Wraps a core SDK internal error so callers always receive the account protection error
        // type instead.
        return new TransmitSecurityAccountProtectionError.InternalError(new TransmitSecurityError.InternalError("INTERNAL ERROR"));
    }
}
