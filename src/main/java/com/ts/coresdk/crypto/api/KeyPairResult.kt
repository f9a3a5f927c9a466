/*
 * Success always holds non-null TSKeypairData, and Error holds a CryptographyError. Because the
 * interface is sealed, a when over it is exhaustive.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep
import com.ts.coresdk.crypto.logic.TSKeypairData

@Keep
sealed interface KeyPairResult {

    @Keep
    data class Success(val keypairData: TSKeypairData) : KeyPairResult

    @Keep
    data class Error(val error: CryptographyError) : KeyPairResult
}
