/*
 * Turns the outcome of a biometric signing attempt into the regular sign result type and hands it
 * to the caller's callback. It plugs two hooks into TSKeyPair: returnSignResult does the mapping,
 * and signatureAuthenticator supplies no authenticator.
 */
package com.ts.coresdk.crypto.logic

import android.content.Context

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.Encryptor
import com.ts.coresdk.crypto.SignatureAuthenticator
import com.ts.coresdk.crypto.TSKeyPair
import com.ts.coresdk.crypto.api.CryptographyBiometricSignResult
import com.ts.coresdk.crypto.api.CryptographySignResult
import com.ts.coresdk.crypto.api.ICryptographyRegularSignCallback
import com.ts.coresdk.crypto.api.TSCryptographySignCallback

class BiometricKeyPair(
    context: Context,
    @JvmField val moduleInfo: ITSModuleInfo,
    tag: String,
    publicKeyData: Encryptor.PublicKeyData,
) : TSKeyPair<Context, CryptographySignResult, TSCryptographySignCallback<CryptographySignResult>>(context, moduleInfo, tag, publicKeyData) {
    /**
     * The callback is cast to ICryptographyRegularSignCallback, so any other callback type throws
     * ClassCastException. Other keeps its message and throwable, and UnKnown keeps only its
     * message. Null messages become empty strings. Every other error kind, such as Canceled or
     * Lockout, loses its own message and becomes "internal error".
     */
    override fun returnSignResult(
        result: CryptographyBiometricSignResult,
        callback: TSCryptographySignCallback<CryptographySignResult>,
    ) {
        (callback as ICryptographyRegularSignCallback).onResult(
            when (result) {
                is CryptographyBiometricSignResult.Success -> {
                    CryptographySignResult.Success(result.signedString)
                }

                is CryptographyBiometricSignResult.Failure -> {
                    when (result.error) {
                        is CryptographyActionError.Other ->
                            CryptographySignResult.Failure(
                                result.error.errorMsg.orEmpty(),
                                result.error.t,
                            )

                        is CryptographyActionError.UnKnown ->
                            CryptographySignResult.Failure(
                                result.error.errorMsg.orEmpty(),
                                null,
                            )

                        else -> CryptographySignResult.Failure("internal error", null)
                    }
                }
            },
        )
    }

    /**
     * Returns null whatever callback is passed.
     */
    override fun signatureAuthenticator(callback: TSCryptographySignCallback<CryptographySignResult>): SignatureAuthenticator? {
        return null
    }
}
