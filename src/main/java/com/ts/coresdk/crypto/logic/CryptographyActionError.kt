/*
 * Lists the reasons a cryptographic action can fail, each carrying an optional message. A `when`
 * over the sealed class can cover every case. @Keep stops code shrinking from removing or renaming
 * these classes.
 */
package com.ts.coresdk.crypto.logic

import androidx.annotation.Keep

@Keep
sealed class CryptographyActionError(open val errorMsg: String?) {
    @Keep
    data class UnableToProcess(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class TimeOut(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class NoSpace(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class Canceled(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class Lockout(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class LockoutPermanent(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class UserCanceled(override val errorMsg: String) : CryptographyActionError(errorMsg)

    @Keep
    data class NegativeButton(override val errorMsg: String) : CryptographyActionError(errorMsg)

    /**
     * NoMatch, UnKnown and Other are the only kinds whose message may be null.
     */
    @Keep
    data class NoMatch(override val errorMsg: String?) : CryptographyActionError(errorMsg)

    @Keep
    data class UnKnown(override val errorMsg: String?) : CryptographyActionError(errorMsg)

    /**
     * Besides the message, this kind also holds the underlying throwable, which may be null.
     */
    @Keep
    data class Other(override val errorMsg: String?, val t: Throwable?) :
        CryptographyActionError(errorMsg)
}
