/*
 * Success may hold a null keyPair, and Error wraps a BaseCryptographyError. Because the interface
 * is sealed, a when over it needs no else branch.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep
import com.ts.coresdk.crypto.BaseKeyPair

@Keep
sealed interface KeyPairActionResult {

    @Keep
    data class Success(val keyPair: BaseKeyPair?) : KeyPairActionResult

    @Keep
    data class Error(val error: BaseCryptographyError) : KeyPairActionResult
}
