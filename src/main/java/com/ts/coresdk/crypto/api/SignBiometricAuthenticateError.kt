/*
 * Models the failed outcomes of a biometric signing attempt as a closed set of data classes, so a
 * when over them can be exhaustive with no else branch; each case overrides the open message
 * property.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming these classes, so callers can still match on
 * them.
 */
@Keep
sealed class SignBiometricAuthenticateError(open val errorMsg: String?) {
    @Keep
    data class UnableToProcess(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class TimeOut(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class NoSpace(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class Canceled(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class Lockout(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class LockoutPermanent(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class UserCanceled(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class NegativeButton(override val errorMsg: String) : SignBiometricAuthenticateError(errorMsg)

    /**
     * NoMatch, UnKnown and Other are the only cases whose message may be null.
     */
    @Keep
    data class NoMatch(override val errorMsg: String?) : SignBiometricAuthenticateError(errorMsg)

    @Keep
    data class UnKnown(override val errorMsg: String?) : SignBiometricAuthenticateError(errorMsg)

    /**
     * The throwable may also be null.
     */
    @Keep
    data class Other(override val errorMsg: String?, val t: Throwable?) : SignBiometricAuthenticateError(errorMsg)
}
