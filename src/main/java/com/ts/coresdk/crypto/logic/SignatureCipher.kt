/*
 * Signs data with a stored private key and encrypts or decrypts bytes with AES in CBC mode without
 * padding. Signing loads the key by alias and sets up a Signature for the key's own algorithm. An
 * optional authenticator can then replace it or return a failure, and the payload is signed only
 * after that step. Both AES methods feed the Cipher through one chunked helper. Ciphertext is
 * stored as the Base64 IV, a "]" separator, then the Base64 data, and decryption parses exactly
 * that shape.
 */
package com.ts.coresdk.crypto.logic

import android.content.Context
import android.util.Base64
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.BaseSignatureCipher
import com.ts.coresdk.crypto.SignatureAuthenticator
import com.ts.coresdk.crypto.SignatureAuthenticatorResult
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.Signature
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

internal object SignatureCipher : BaseSignatureCipher() {

    override suspend fun signWithKey(
        context: Context,
        itsModuleInfo: ITSModuleInfo,
        signatureAuthenticator: SignatureAuthenticator?,
        alias: String,
        auth: ByteArray
    ): SignWithKeyResult {
        try {
            val privateKey = loadPrivateKey(context, itsModuleInfo, alias)
            val initialSignature = Signature.getInstance(
                signatureAlgorithm(key = privateKey.algorithm)
            ).also {
                it.initSign(privateKey)
            }

            // With no authenticator the freshly initialized signature is used directly. Otherwise
            // only the object the authenticator returns is updated and signed, so the payload is
            // never fed to a signature that failed authentication.
            return (signatureAuthenticator?.authenticateSignature(context, initialSignature) ?: SignatureAuthenticatorResult.Success(initialSignature))
                .let {
                    when (it) {
                        is SignatureAuthenticatorResult.Success -> {
                            it.authenticatedSignature.update(auth)
                            SignWithKeyResult.Success(Base64.encodeToString(it.authenticatedSignature.sign(), Base64.NO_WRAP))
                        }

                        is SignatureAuthenticatorResult.Failure -> SignWithKeyResult.Failure(it.error)
                    }
                }
        } catch (exception: GeneralSecurityException) {
            // Checked crypto and IO errors become a Failure result instead of an exception, so
            // callers only ever see a SignWithKeyResult.
            return SignWithKeyResult.Failure(CryptographyActionError.Other("Could not sign data!" + exception.message, exception))
        } catch (exception: IOException) {
            return SignWithKeyResult.Failure(CryptographyActionError.Other(exception.message.toString(), exception))
        }
    }

    override suspend fun decryptAES(encryptedText: String, key: SecretKey): ByteArray {
        try {
            val ivBytes: ByteArray
            val dataBytes: ByteArray
            // Trailing empty pieces are dropped. "iv]data" gives two parts, while "iv]" shrinks to
            // one part and "a]b]c" gives three, so both fail the check below.
            val parts: Array<String> = encryptedText.split("]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // This exception, like a Base64 decode error, is not caught by the handlers below and
            // reaches the caller unwrapped.
            if (parts.size != 2) throw IllegalArgumentException("Invalid encrypted text format")
            ivBytes = Base64.decode(parts[0], Base64.NO_WRAP)
            dataBytes = Base64.decode(parts[1], Base64.NO_WRAP)
            val ivParameterSpec = IvParameterSpec(ivBytes)
            // Without padding, the ciphertext length must be a multiple of the 16-byte AES block,
            // or doFinal throws.
            val cipher: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
            return processInChunks(cipher, dataBytes)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException("Failed decrypting data with AES", e)
        } catch (e: IOException) {
            throw RuntimeException("Failed decrypting data with AES", e)
        }
    }

    override suspend fun encryptAES(
        context: Context,
        itsModuleInfo: ITSModuleInfo,
        input: ByteArray,
        key: SecretKey
    ): String {
        try {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            // A null parameter spec lets the provider pick the IV, so it is read back from the
            // cipher after init.
            cipher.init(Cipher.ENCRYPT_MODE, key, null as AlgorithmParameterSpec?)
            val encryptedBytes = processInChunks(cipher, input)

            val iv = cipher.iv
            val ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP)
            val encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)

            // The output is the IV, "]", then the data, which is the same layout decryptAES splits
            // apart.
            return String.format("%s%s%s", ivBase64, "]", encryptedBase64)
        } catch (e: java.security.GeneralSecurityException) {
            TSLog.e(context, itsModuleInfo, "Failed encrypting data with AES", e)
            throw RuntimeException("Failed encrypting data with AES", e)
        } catch (e: IOException) {
            TSLog.e(context, itsModuleInfo, "Failed encrypting data with AES", e)
            throw RuntimeException("Failed encrypting data with AES", e)
        }
    }

    /**
     * The input is fed to update in 1000-byte slices, and doFinal takes the rest. For 2500 bytes,
     * slices 0–999 and 1000–1999 go to update, and the last 500 bytes start at offset 2000. An
     * exact multiple or an empty input calls doFinal with zero bytes, which still finishes the
     * operation.
     */
    private fun processInChunks(cipher: Cipher, input: ByteArray): ByteArray {
        val bufferSize = 1000
        val fullChunks = input.size / bufferSize
        val remainingBytes = input.size % bufferSize

        val outputStream = java.io.ByteArrayOutputStream()

        // Process full chunks
        for (i in 0 until fullChunks) {
            val chunk = cipher.update(input, i * bufferSize, bufferSize)
            outputStream.write(chunk)
        }

        // Process final chunk
        val finalChunk = cipher.doFinal(input, fullChunks * bufferSize, remainingBytes)
        outputStream.write(finalChunk)

        return outputStream.toByteArray()
    }
}
