/*
 * Runs a client-side ECDH key exchange on secp256r1 and then uses the derived key to AES-CBC
 * encrypt requests and decrypt responses. startBrinoVia creates or reuses a KeyExchangeManager and
 * sends a key_exchange header carrying the client's uncompressed public point. It passes the reply
 * to a KeyExchangeHandler built around this instance. getServerResponseHeaderKeyExchange parses
 * the reply and processExchangeResponseHeader applies it, storing the session id and setting
 * aesKey to the SHA-256 of the shared secret. Encryption and decryption need that state, and
 * isReady reports whether both values are set.
 */
package com.ts.coresdk.crypto.session

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.util.UUIDUtils
import brinovia.KeyExchangeHandler
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

@Keep
class BrinoVia {
    /**
     * Client ephemeral pair, created lazily by getExchangeRequestHeader and cleared once the
     * shared secret is derived, so each completed exchange starts with a fresh pair.
     */
    private var ephemeralKeyPair: KeyPair? = null
    private var sessionId: String? = null
    /**
     * 32-byte SHA-256 digest of the ECDH secret, used as the AES-256 key; null until
     * processExchangeResponseHeader succeeds.
     */
    private var aesKey: ByteArray? = null
    /**
     * Created on the first startBrinoVia call and reused afterwards, so later calls keep the first
     * url, clientId and clientSecret.
     */
    private var sessionRequester: KeyExchangeManager? = null
    /**
     * Set by startBrinoVia, as is moduleInfo; methods that log through them throw
     * UninitializedPropertyAccessException if called first.
     */
    lateinit var appContext: Context
    private lateinit var moduleInfo: ITSModuleInfo

    /**
     * Neither field is ever reset to null in this class, so once true this stays true.
     */
    val isReady: Boolean
        get() = (aesKey != null && sessionId != null)


    /**
     * Perform the complete crypto session handshake: generate client keys, call server exchange,
     * compute shared AES key, and notify the result.
     */
    fun startBrinoVia(
        context: Context,
        url: String,
        clientId: String,
        clientSecret: String?,
        moduleInfo: ITSModuleInfo,
        additionalHeaders: List<Any>,
        callback: TSBrinoViaCallback<String>
    ) {
        TSLog.d(context, moduleInfo, "Starting crypto session")
        // Keeping the application context rather than the caller's means the stored reference does
        // not hold an Activity.
        this.appContext = context.applicationContext
        this.moduleInfo = moduleInfo
        if (sessionRequester == null) {
            sessionRequester =
                KeyExchangeManager(appContext, url, clientId, clientSecret)
        }

        // 1) Prepare client key exchange header
        val clientRequestHeaderKeyExchange = getExchangeRequestHeader()


        // 2) Build payload: body + combined headers
        val combinedHeaders: MutableList<Any> = additionalHeaders.toMutableList()
        // The key exchange header goes last, after the caller's headers.
        combinedHeaders.add(clientRequestHeaderKeyExchange)

        val payload = KeyExchangePayload(
            ClientRequestBodyKeyExchange(),
            combinedHeaders
        )

        // 4) exchange key
        sessionRequester!!.exchangeKey(
            payload,
            KeyExchangeHandler(this, moduleInfo, callback),
            moduleInfo
        )
    }

    fun getExchangeRequestHeader(): ClientRequestHeaderKeyExchange {
        // Generate the client ephemeral key pair if needed and encode its public key as 0x04 || X || Y
        if (ephemeralKeyPair == null) {
            ephemeralKeyPair = generateKeyPair()
        }
        // If a header was built earlier but no response processed yet, the same pair is reused, so
        // repeated calls send the same public key.
        val remotePublicKey = ephemeralKeyPair!!.public as ECPublicKey

        val pointW = remotePublicKey.w
        // BigInteger.toByteArray is signed and minimal, so it may be 33 bytes with a leading zero
        // when the top bit is set, or shorter than 32 bytes.
        val x = pointW.affineX.toByteArray()
        val y = pointW.affineY.toByteArray()
        // Normalises each coordinate to exactly 32 bytes: a 33-byte value drops its sign byte, and
        // a 31-byte value gets one zero byte prepended.
        val xCleaned = if (x.size >= 32) x.copyOfRange(x.size - 32, x.size) else ByteArray(32 - x.size) + x
        val yCleaned = if (y.size >= 32) y.copyOfRange(y.size - 32, y.size) else ByteArray(32 - y.size) + y

        // 65 bytes: the 0x04 uncompressed-point tag, then X and Y, the same layout decodePublicKey
        // expects in the reply.
        val encodedPublicKey = ByteArray(1 + xCleaned.size + yCleaned.size)
        encodedPublicKey[0] = 0x04.toByte()
        System.arraycopy(xCleaned, 0, encodedPublicKey, 1, xCleaned.size)
        System.arraycopy(yCleaned, 0, encodedPublicKey, 1 + xCleaned.size, yCleaned.size)

        // Scheme 3 matches the only scheme processExchangeResponseHeader accepts.
        return ClientRequestHeaderKeyExchange(
            "key_exchange",
            3,
            UUIDUtils.byteArrayToBase64(encodedPublicKey)
        )


    }
    // ---------- Server response handling ----------

    /** Extracts the key exchange header (scheme, session id and server public value y) from the response headers. */
    fun getServerResponseHeaderKeyExchange(payloadJson: String?): ServerResponseHeaderKeyExchangeFormat {
        TSLog.d(appContext, moduleInfo, "Parsing key exchange header")
        var result: ServerResponseHeaderKeyExchangeFormat? = null
        try {
            val root = JSONObject(payloadJson)
            val headers = root.getJSONArray("headers")

            // Only the first header of type key_exchange is used; later ones are ignored.
            for (i in 0 until headers.length()) {
                val obj = headers.optJSONObject(i)
                // Non-object entries give null here and are skipped, while an object without a
                // type field throws a JSONException.
                val type = obj?.getString("type")
                if (type == "key_exchange") {
                    // A missing scheme, crypto_session_id or y throws, and the catch logs and
                    // rethrows it.
                    val scheme = obj.getInt("scheme")
                    val brinoViaId = obj.getString("crypto_session_id")
                    val publicValue = obj.getString("y")
                    result = ServerResponseHeaderKeyExchangeFormat(
                        scheme = scheme,
                        brinoViaId = brinoViaId,
                        publicValue = publicValue
                    )
                    break
                }
            }

        } catch (e: Exception) {
            TSLog.e(appContext, moduleInfo, "Failed to parse key exchange response: $payloadJson", e)
            throw e
        }

        // A well-formed reply without a key_exchange header ends here.
        return result ?: throw IllegalArgumentException("Key exchange header not found in response")
    }

    /** Process the server response: store sessionId and compute the AES key. */
    fun processExchangeResponseHeader(context: Context, responseServerHeader: ServerResponseHeaderKeyExchangeFormat) {
        TSLog.d(context, moduleInfo, "Processing key exchange response header")
        if (responseServerHeader.scheme != 3) {
            TSLog.e(context, moduleInfo, "Unsupported crypto scheme ${responseServerHeader.scheme}")
            throw IllegalArgumentException("Unsupported crypto scheme ${responseServerHeader.scheme}")
        }
        // The session id is stored before key decoding, so it stays set even if decoding or the
        // key agreement below throws.
        this.sessionId = responseServerHeader.brinoViaId

        // The y value is Base64 of a 65-byte uncompressed point.
        val serverPublicKey = decodePublicKey(UUIDUtils.base64ToByteArray(responseServerHeader.publicValue))
        val encryptionKeyPair = ephemeralKeyPair
        if (encryptionKeyPair != null) {
            val clientPrivateKey = encryptionKeyPair.private
            val rawSharedKey = deriveSharedSecret(clientPrivateKey, serverPublicKey)
            // Because the pair is cleared before the key is set, a second response for the same
            // exchange reaches the else branch and throws.
            ephemeralKeyPair = null
            // SHA-256 turns the ECDH secret into a 32-byte key, and the key length selects
            // AES-256.
            aesKey = MessageDigest.getInstance("SHA-256").digest(rawSharedKey)
        } else {
            TSLog.e(context, moduleInfo, "Encryption key pair is null")
            throw IllegalArgumentException("Encryption key pair is null")
        }
    }



    // ---------- Encryption/Decryption ----------


    /** Encrypt the request JSON into the envelope expected by the server. */
    fun encryptRequest(additionalServerReqHeaders: List<String>?, content: String): RequestEnvelopEncryptedFormat {
        TSLog.d(appContext, moduleInfo, "Encrypting request")
        // One IV is shared by the data and every encrypted header in this envelope.
        val iv = UUIDUtils.generateRandomBytes(32)
        // The IV goes to hex and then to Base64 through hexToBase64; for example, bytes 0xFF 0x00
        // become hex ff00 and then /wA=.
        val ivHex = hexToBase64(UUIDUtils.hexStringFromByteArray(iv))
        // sessionId!! throws if no exchange has completed, and encryptStringToBase64 likewise
        // needs aesKey.
        val headers = listOf(
            ClientRequestHeaderEncryption("encryption", ivHex, sessionId!!)
        )

        // Each extra header string is encrypted separately with the same key and IV; a null list
        // gives null encHeaders.
        val options = additionalServerReqHeaders?.let { headersList ->
            headersList.map { item ->
                encryptStringToBase64(item, iv)
            }
        }

        return RequestEnvelopEncryptedFormat(
            headers = headers,
            encHeaders = options,
            data = encryptStringToBase64(content, iv)
        )

    }


    /** Decrypt the response data and return the final JSON string. */
    fun decryptResponse(payloadJson: String): String {
        TSLog.d(appContext, moduleInfo, "Decrypting response: $payloadJson")

        // A reply without a usable encryption header is returned unchanged apart from JSON
        // reformatting.
        val jsonObject = JSONObject(payloadJson)

        val headers: JSONArray = jsonObject.getJSONArray("headers")
        val encryptionHeader: TSHeader? = getEncryptionHeaderJson(headers)
        // optString gives an empty string when data is absent.
        val data: String = jsonObject.optString("data")

        if (encryptionHeader?.iv != null) {
            val iv: ByteArray = UUIDUtils.base64ToByteArray(encryptionHeader.iv)
            val decoded: ByteArray = UUIDUtils.base64ToByteArray(data)
            val decryptedBytes = decryptAES(decoded, aesKey!!, iv)
            // The trimmed text must be a JSON object, or the JSONObject constructor below throws.
            val str: String = String(decryptedBytes, Charsets.UTF_8).trim()
            TSLog.d(appContext, moduleInfo, "Decrypted response data (${str.length} chars)")

            // The rebuilt object nests the decrypted data as a JSON object and copies the
            // remaining fields; error_code and error_message must both be present or getString
            // throws.
            val root: JSONObject = JSONObject()
            root.put("data", JSONObject(str)) // keep native JSON
            root.put("error_code", jsonObject.getString("error_code"))
            root.put("error_message", jsonObject.getString("error_message"))
            root.put("headers", jsonObject.getJSONArray("headers"))

            return root.toString();
        } else {
            return jsonObject.toString()
        }


    }


    // ---------- Crypto primitives ----------

    private fun generateKeyPair(): KeyPair {
        TSLog.d(appContext, moduleInfo, "Generating key pair")
        // setSeed adds to the SecureRandom's state rather than replacing it, so the generator
        // stays self-seeded.
        val random = SecureRandom()
        val seed = ByteArray(96)
        random.nextBytes(seed)
        random.setSeed(UUIDUtils.hexStringFromByteArray(seed).toByteArray())
        val kpg = KeyPairGenerator.getInstance("EC")
        // secp256r1 gives 32-byte coordinates, which the encoding and decoding code rely on.
        kpg.initialize(ECGenParameterSpec("secp256r1"), random)
        return kpg.generateKeyPair()
    }

    /** Derive the ECDH shared secret from the client private key and the server public key. */
    private fun deriveSharedSecret(
        privateKey: PrivateKey,
        publicKey: PublicKey
    ): ByteArray {
        // generateSecret returns the X coordinate of the shared point, which is 32 bytes on this
        // curve.
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(privateKey)
        keyAgreement.doPhase(publicKey, true)
        return keyAgreement.generateSecret()
    }

    /** Decode an uncompressed (0x04 || X || Y) secp256r1 public key. */
    private fun decodePublicKey(publicKeyData: ByteArray): PublicKey {
        // Only the first byte is checked: an empty array or one shorter than 65 bytes throws on
        // indexing or copyOfRange, and bytes beyond 65 are ignored.
        require(publicKeyData[0] == 0x04.toByte()) {
            "Invalid format, expected uncompressed key with 0x04 prefix"
        }

        // Signum 1 reads each 32-byte coordinate as unsigned, so a high first byte does not make
        // it negative.
        val xCoord = BigInteger(1, publicKeyData.copyOfRange(1, 33))
        val yCoord = BigInteger(1, publicKeyData.copyOfRange(33, 65))

        // The curve parameters are taken from a freshly generated throwaway secp256r1 key.
        val params = (KeyPairGenerator.getInstance("EC")
            .apply { initialize(ECGenParameterSpec("secp256r1")) }
            .generateKeyPair().public as ECPublicKey)
            .params

        val keySpec = ECPublicKeySpec(ECPoint(xCoord, yCoord), params)
        return KeyFactory.getInstance("EC").generatePublic(keySpec)
    }


    private fun encryptAES(plainText: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        // With CBC and PKCS5 padding, the output is the input rounded up to the next 16-byte
        // block, so 20 bytes give 32 and exactly 16 also give 32.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val secretKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
        return cipher.doFinal(plainText)
    }


    private fun encryptStringToBase64(raw: String, iv: ByteArray): String {
        // Kotlin's toByteArray uses UTF-8 by default.
        val inputBytes = raw.toByteArray()
        val encodedBytes = encryptAES(inputBytes, aesKey!!, iv)
        return UUIDUtils.byteArrayToBase64(encodedBytes)
    }


    /**
     * Converts hex digits straight to Base64, four bits at a time, emitting a character whenever
     * six bits are buffered; a non-hex character throws NumberFormatException.
     */
    private fun hexToBase64(hexString: String): String {
        val values = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        val result = StringBuilder()
        var bitsCollected = 0
        var accumulated = 0

        for (char in hexString) {
            val nibble = char.toString().toInt(16)
            accumulated = (accumulated shl 4) or nibble
            bitsCollected += 4
            if (bitsCollected >= 6) {
                bitsCollected -= 6
                // The top six buffered bits select the character; for example, after 'f','f' the
                // buffer holds 255 in 8 bits, 8 minus 6 leaves 2, and 255 shr 2 = 63 gives '/'.
                val index = accumulated shr bitsCollected
                result.append(values[index])
                // Apply unsigned mask for remaining bits
                accumulated = accumulated and (0xFF shr (8 - bitsCollected))
            }
        }
        // The 2 or 4 leftover bits are shifted left, padded with zero bits, to form a full six-bit
        // index.
        if (bitsCollected > 0) {
            val index = accumulated shl (6 - bitsCollected)
            result.append(values[index])
        }
        // '=' pads the output to a multiple of four characters.
        while (result.length % 4 != 0) {
            result.append("=")
        }
        return result.toString()
    }

    private fun decryptAES(encryptedData: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding") // Use same padding as encryption
        val secretKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        return cipher.doFinal(encryptedData)
    }


    private fun <T> getEncryptionHeader(headers: List<T>): TSHeader? {
        // Locate the first header that parses as a TSHeader of type "encryption"; headers that fail to convert are skipped

        return headers.firstNotNullOfOrNull { header ->
            try {
                val headerJson = Gson().toJson(header)
                val parsed = JsonStringConvertor.convertJsonStringToModel<TSHeader>(headerJson)
                if (parsed?.type == "encryption") parsed else null
            } catch (e: Throwable) {
                null
            }
        }
    }

    /**
     * Scans every header and keeps the objects whose type is encryption, then converts only the
     * first one; a null array throws, and an object without a type field makes getString throw.
     */
    private fun getEncryptionHeaderJson(headers: JSONArray?): TSHeader? {
        val filtered: MutableList<JSONObject> = ArrayList()
        run {
            var i = 0
            while (i < headers!!.length()) {
                val obj = headers.optJSONObject(i)
                if (obj != null && obj.getString("type") == "encryption") {
                    filtered.add(obj)
                }
                i++
            }
        }
        return JsonStringConvertor.convertJsonStringToModel<TSHeader>(
            filtered.firstOrNull().toString()
        )
    }
}
