/*
 * Wraps text in an AES/CBC envelope and unwraps it again. encryptPayload encrypts under the key
 * that getAesKey reads from KeyRegistry and prefixes a 64-character hex key ID and a 24-character
 * Base64 IV. decryptPayload cuts that layout apart, asks findKeyById for the registry key whose
 * name, hashed with the IV, gives the same ID, and decrypts. sha256Hex builds the key ID in both
 * directions. Crypto and format failures are logged and rethrown as JalAuthenticationException
 * code "99"; empty or too-short input gives code "1".
 */
package jp.co.norvolin.jalloginapp

import android.text.TextUtils
import android.util.Base64

import credentials.KeyRegistry

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import jp.co.norvolin.jalloginapp.common.JalLoginLogger
import jp.co.norvolin.jalloginapp.exception.JalAuthenticationException
import jp.co.norvolin.jalloginapp.exception.JalInvalidKeyIdException

/**
 * Encrypts and decrypts the SDK's messages (keyId + IV + AES/CBC payload) with the app's keys in
 * [KeyRegistry]; failures are written to [logger]. Moved out of the R8-merged MultiPurposeAdapter
 * (its kind 10, whose target was this logger).
 */
class JalPayloadCipher(private val logger: JalLoginLogger) {
    companion object {
        /**
         * AESKeyを取得します。
         * @return 暗号鍵
         */
        @JvmStatic
        fun getAesKey(): SecretKeySpec {
            // The same registry name is hashed into the key ID by encryptPayload, so findKeyById
            // can match it when decrypting.
            val keyString = KeyRegistry.keys["jalkey-202308v1"] as String?
            val decodeKey = Base64.decode(keyString, Base64.DEFAULT)
            // The whole decoded array becomes the key; only a 16-, 24- or 32-byte result is
            // accepted by cipher.init, and any other size fails there as InvalidKeyException.
            return SecretKeySpec(decodeKey, 0, decodeKey.size, "AES")
        }
    }

    /**
     * Reverses encryptPayload; a key ID matching no registry entry escapes as
     * JalInvalidKeyIdException, since no catch below handles it.
     */
    @Throws(JalAuthenticationException::class, JalInvalidKeyIdException::class)
    fun decryptPayload(encryptedPayload: String): String {
        try {
            // 88 = 64 hex characters of key ID + 24 Base64 characters of IV, so at least one
            // payload character must follow; one 16-byte cipher block needs 24 more, 112 in all.
            val payloadMinLength = 88
            if (encryptedPayload.length <= payloadMinLength) {
                throw JalAuthenticationException("1")
            }

            // encryptedPayload のformat =>  keyId + IV + payload
            val keyId = encryptedPayload.substring(0, 64)
            // IV 16byte-> base64 24byte
            val iv = encryptedPayload.substring(64, 88)
            // payload = encryptedPayload - [64(keyId)+24(iv)]
            val payload = encryptedPayload.substring(88)

            // The key is looked up before any decoding, so an unknown key ID fails even when the
            // rest of the input is malformed.
            val secretKeySpec = findKeyById(keyId, iv)

            // Malformed Base64 here throws IllegalArgumentException, which the catch below turns
            // into code "99".
            val encrypt = Base64.decode(payload, Base64.URL_SAFE or Base64.NO_WRAP)
            val decodeIv = Base64.decode(iv, Base64.URL_SAFE or Base64.NO_WRAP)

            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val ivParameterSpec = IvParameterSpec(decodeIv)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            // A wrong key or corrupted data usually ends here as BadPaddingException, also
            // reported as "99".
            val decrypt = cipher.doFinal(encrypt)
            return String(decrypt)
        } catch (e: NoSuchAlgorithmException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: NoSuchPaddingException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: InvalidAlgorithmParameterException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: IllegalArgumentException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: InvalidKeyException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: IllegalStateException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: IllegalBlockSizeException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: BadPaddingException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        }
    }

    /**
     * A null or empty payload gives code "1", because TextUtils.isEmpty is true for both.
     */
    @Throws(JalAuthenticationException::class, JalInvalidKeyIdException::class)
    fun encryptPayload(payload: String?): String {
        try {
            if (TextUtils.isEmpty(payload)) {
                throw JalAuthenticationException("1")
            }

            // AES
            val key = getAesKey()
            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // No IV is passed, so the provider makes a fresh random IV, read back through
            // cipher.iv below; equal plaintexts therefore give different output.
            cipher.init(Cipher.ENCRYPT_MODE, key)

            val ciphertext = cipher.doFinal(payload!!.toByteArray())

            // to base64
            val ivStr = Base64.encodeToString(cipher.iv, Base64.URL_SAFE or Base64.NO_WRAP)
            // URL_SAFE and NO_WRAP match the flags decryptPayload decodes with; a 16-byte IV
            // always encodes to 24 characters, which keeps the 64/88 offsets valid.
            val payloadStr = Base64.encodeToString(ciphertext, Base64.URL_SAFE or Base64.NO_WRAP)

            // 鍵IDを取得
            val keyId = sha256Hex("jalkey-202308v1", ivStr)

            // ペイロード生成
            return keyId + ivStr + payloadStr
        } catch (e: NoSuchAlgorithmException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: NoSuchPaddingException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: InvalidKeyException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: IllegalStateException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: IllegalBlockSizeException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        } catch (e: BadPaddingException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        }
    }

    /**
     * 引数のkeyString(IVなど)からSha-256のKey Idを算出（HEX）、アプリが保持している鍵を検索し、Secret Key Specを返す。
     */
    @Throws(JalAuthenticationException::class, JalInvalidKeyIdException::class)
    fun findKeyById(inputKeyId: String, iv: String?): SecretKeySpec {
        // Search key by id
        val keySourceHash = KeyRegistry.keys
        // Each registry name is hashed with the received IV until one gives the same ID, so the
        // cost grows with the number of keys.
        for (entry in keySourceHash.entries) {
            // Both sides are hashed with the same IV text, so only the key name decides a match.
            val keyId = sha256Hex(entry.key as String?, iv)
            if (inputKeyId == keyId) {
                // Decode key to AES key(B64の文字列列をデコード)
                val keyByte = Base64.decode(entry.value as String?, Base64.DEFAULT)
                return SecretKeySpec(keyByte, 0, keyByte.size, "AES")
            }
        }

        // 一致する鍵が無ければ例外を投げる
        logger.warn("There is no keyString. keyString: $inputKeyId")
        throw JalInvalidKeyIdException("There is no keyId.")
    }

    /**
     * keyStringとIVを結合し、 SHA-256にてハッシュ化した文字列（hex）を返す。
     * @param keyString 鍵文字列
     * @param iv IV(initialisation vector)
     * @return ハッシュ化した文字列(hex)
     * @throws JalAuthenticationException
     */
    @Throws(JalAuthenticationException::class)
    fun sha256Hex(keyString: String?, iv: String?): String {
        // Hashes the key name and the IV concatenated as text and returns 32 digest bytes as 64
        // lowercase hex digits.
        try {
            val merge = keyString + iv
            val mDigest = MessageDigest.getInstance("SHA-256")
            val mHash = mDigest.digest(merge.toByteArray())
            val sb = StringBuilder()
            for (b in mHash) {
                // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255,
                // giving "ff".
                val hex = Integer.toHexString(b.toInt() and 0xff)
                // Single-digit values get a leading zero, e.g. byte 5 gives "05", so every byte
                // takes exactly two characters.
                if (hex.length == 1) sb.append(0)
                sb.append(hex)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            logger.error(e.message, e)
            throw JalAuthenticationException("99")
        }
    }
}
