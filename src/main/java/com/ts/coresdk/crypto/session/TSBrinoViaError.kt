/*
 * Error value pairing a TSBrinoViaErrorCode and message with an optional cause.
 */
package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

@Keep
data class TSBrinoViaError(
    val errorCode: TSBrinoViaErrorCode,
    val errorMessage: String,
    val throwable: Throwable? = null
)
