/*
 * Success holds a non-null BiometricKeyPair, and Error holds a CryptographyError. Because the
 * interface is sealed, a when over it needs no else branch.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep
import com.ts.coresdk.crypto.logic.BiometricKeyPair

@Keep
sealed interface RegularKeyPairResult {

    @Keep
    data class Success(val keyPair: BiometricKeyPair) : RegularKeyPairResult

    @Keep
    data class Error(val error: CryptographyError) : RegularKeyPairResult
}
