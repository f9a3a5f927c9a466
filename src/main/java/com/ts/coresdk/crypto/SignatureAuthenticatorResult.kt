/*
 * Outcome of authenticating a Signature: either the Signature ready for signing, or the
 * CryptographyActionError explaining the failure.
 */
package com.ts.coresdk.crypto

import androidx.annotation.Keep

import com.ts.coresdk.crypto.logic.CryptographyActionError

import java.security.Signature

@Keep
sealed interface SignatureAuthenticatorResult {
  @Keep data class Success(val authenticatedSignature: Signature) : SignatureAuthenticatorResult
  @Keep data class Failure(val error: CryptographyActionError) : SignatureAuthenticatorResult
}
