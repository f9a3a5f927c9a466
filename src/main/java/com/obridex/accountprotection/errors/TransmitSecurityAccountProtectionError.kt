/*
 * Maps each core SDK error variant onto a public account-protection error of the same kind. Each
 * subclass accepts only its matching TransmitSecurityError case and forwards that error's
 * errorMessage to the sealed base, so callers can read or print any case the same way.
 */
package com.obridex.accountprotection.errors

import androidx.annotation.Keep

import com.ts.coresdk.errors.TransmitSecurityError

@Keep
sealed class TransmitSecurityAccountProtectionError(val errorMessage: String) {

    @Keep
    data class Disabled(private val transmitSecurityError: TransmitSecurityError.Disabled) :
        TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    @Keep
    data class InternalError(private val transmitSecurityError: TransmitSecurityError.InternalError) :
        TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    @Keep
    data class ConnectionError(private val transmitSecurityError: TransmitSecurityError.ConnectionError) :
        TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    @Keep
    data class NotSupportedActionError(private val transmitSecurityError: TransmitSecurityError.NotSupportedActionError) :
        TransmitSecurityAccountProtectionError(transmitSecurityError.errorMessage)

    /**
     * Because this is final in the base, the data subclasses do not generate their own toString,
     * so printing Disabled yields its message rather than a field dump.
     */
    final override fun toString(): String {
        return errorMessage
    }
}
