/*
 * Outcome of signing with a key: the signed string, or the error kind.
 */
package com.ts.coresdk.crypto.logic

import androidx.annotation.Keep

@Keep
sealed interface SignWithKeyResult {
    @Keep
    data class Success(val signedString: String) : SignWithKeyResult

    @Keep
    data class Failure(val error: CryptographyActionError) : SignWithKeyResult
}
