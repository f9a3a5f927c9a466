/*
 * Closed set of error kinds the SDK reports, each carrying only a message, so callers tell them
 * apart with an exhaustive when on the type.
 */
package com.ts.coresdk.errors

import androidx.annotation.Keep

@Keep
sealed class TransmitSecurityError {
    @Keep
    data class Disabled(val errorMessage: String) : TransmitSecurityError()

    @Keep
    data class InternalError(val errorMessage: String) : TransmitSecurityError()

    @Keep
    data class ConnectionError(val errorMessage: String) : TransmitSecurityError()

    @Keep
    data class NotSupportedActionError(val errorMessage: String) : TransmitSecurityError()
}
