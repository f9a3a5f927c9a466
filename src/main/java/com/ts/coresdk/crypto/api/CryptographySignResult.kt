/*
 * A sign outcome is either the signed string or an error message with an optional cause.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep

@Keep
sealed interface CryptographySignResult{

    @Keep
    data class Success(val signedString: String) : CryptographySignResult

    @Keep
    data class Failure(val errorMessage: String, val throwable: Throwable?) : CryptographySignResult
}
