/*
 * Base key pair that finds a stored key by its tag, takes its key id from the public key data, and
 * signs data through TSCryptographyManagerImp. Subclasses supply the authenticator used for
 * signing and decide how the sign result reaches their own callback type.
 */
package com.ts.coresdk.crypto

import android.content.Context

import androidx.annotation.Keep

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.crypto.api.CryptographyBiometricSignResult
import com.ts.coresdk.crypto.api.TSCryptographySignCallback
import com.ts.coresdk.crypto.util.Util

@Keep
abstract class TSKeyPair<CONTEXT : Context, RESULT,
  CALLBACK : TSCryptographySignCallback<RESULT>>

constructor(
  context: Context,
  info: ITSModuleInfo,
  internal val keyTag: String,
  private val publicKeyData: Encryptor.PublicKeyData
) : com.ts.coresdk.crypto.BaseKeyPair {
  private var keyId: String

  override fun getKeyId(): String {
    return this.keyId
  }

  override fun getKeyType(): String {
    return this.publicKeyData.type
  }

  override fun getPublicKeyData(): String {
    return this.publicKeyData.data
  }

  init {
    val data: String = this.publicKeyData.data
    // The key id is the SHA-256 hash of the hex-encoded public key data
    this.keyId = Util.calcHexStringEncodedSha256Hash(context.applicationContext, info, Util.asciiToHex(data))
  }

  open fun sign(context: CONTEXT, info: ITSModuleInfo, signData: ByteArray, callback: CALLBACK) {
    val authenticator = signatureAuthenticator(callback)
    // Both the authenticator and the result route come from the same callback; each result goes
    // through returnSignResult, so each subclass shapes what its callback receives.
    TSCryptographyManagerImp.signWithKey(context, info, authenticator, this.keyTag, signData, { result -> returnSignResult(result, callback) })
  }

  abstract fun signatureAuthenticator(callback: CALLBACK): SignatureAuthenticator

  abstract fun returnSignResult(result: CryptographyBiometricSignResult, callback: CALLBACK)
}
