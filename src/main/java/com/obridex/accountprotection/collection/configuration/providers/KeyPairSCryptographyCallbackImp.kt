/*
 * Bridges a callback-style key pair fetch to a suspended coroutine by resuming the continuation it
 * holds. An error result becomes null, so the waiting caller receives a nullable BiometricKeyPair
 * and never an exception.
 */
package com.obridex.accountprotection.collection.configuration.providers

import androidx.annotation.Keep
import com.ts.coresdk.crypto.api.IKeyPairSCryptographyCallback
import com.ts.coresdk.crypto.api.RegularKeyPairResult
import com.ts.coresdk.crypto.logic.BiometricKeyPair
import kotlin.coroutines.Continuation

@Keep
internal class KeyPairSCryptographyCallbackImp (private val continuation: Continuation<BiometricKeyPair?>) :
    IKeyPairSCryptographyCallback {
    override fun onFetchKeyPair(p0: RegularKeyPairResult) {
        val biometricKeyPair: BiometricKeyPair? = when (p0) {
            is RegularKeyPairResult.Error -> {
                // swallow error
                null
            }

            is RegularKeyPairResult.Success -> {
                p0.keyPair
            }
        }
        // Resumes with success in both branches, so a fetch error is seen by the caller only as a
        // null value.
        continuation.resumeWith(Result.success(biometricKeyPair))
    }
}
