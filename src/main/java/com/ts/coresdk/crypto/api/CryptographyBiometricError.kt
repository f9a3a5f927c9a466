/*
 * Biometric cryptography errors. Key load, key generation and internal failures carry a message
 * and an optional cause, while biometric hardware and enrollment states are singleton objects.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep

@Keep
sealed interface CryptographyBiometricError :
  BaseCryptographyError {
  @Keep data class LoadKeyFailed(val errorMessage: String, val throwable: Throwable?) : CryptographyBiometricError
  @Keep data class GenerateKeyFailed(val errorMessage: String, val throwable: Throwable?) : CryptographyBiometricError
  @Keep data class InternalError(val errorMessage: String, val throwable: Throwable?) : CryptographyBiometricError
  /**
   * These objects hold no data, so each has a single instance and callers can match them directly.
   */
  @Keep object BiometricErrorNoHardware : CryptographyBiometricError
  @Keep object BiometricErrorHWUnavailable : CryptographyBiometricError
  @Keep object BiometricErrorNonEnrolled : CryptographyBiometricError
  @Keep object BiometricErrorSecurityUpdateRequired : CryptographyBiometricError
  @Keep object BiometricErrorUnsupported : CryptographyBiometricError
  @Keep object BiometricErrorStatusUnknown : CryptographyBiometricError
}
