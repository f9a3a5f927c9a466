/*
 * Outcome of a biometric signing request: the signed value as a String on success, or a
 * CryptographyActionError on failure.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep

import com.ts.coresdk.crypto.logic.CryptographyActionError

@Keep
sealed interface CryptographyBiometricSignResult {
  @Keep data class Success(val signedString: String) : CryptographyBiometricSignResult
  @Keep data class Failure(val error: CryptographyActionError) : CryptographyBiometricSignResult
}
