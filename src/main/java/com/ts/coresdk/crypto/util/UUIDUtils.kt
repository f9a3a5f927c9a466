/*
 * Converts between Base64, hex and byte arrays, and produces random bytes or hex strings. Every
 * method is stateless except the two random generators, which share one SecureRandom that is
 * created lazily and then reused.
 */
package com.ts.coresdk.crypto.util

import android.util.Base64
import androidx.annotation.Keep
import java.security.SecureRandom
import java.util.Formatter

@Keep
object UUIDUtils {

    fun base64ToByteArray(base64: String): ByteArray {
        return Base64.decode(base64, Base64.NO_WRAP)
    }

    fun byteArrayToBase64(array: ByteArray): String {
        val convertedByteArray = ByteArray(array.size)

        for (i in array.indices) {
            convertedByteArray[i] = array[i]!!
        }

        return Base64.encodeToString(convertedByteArray, Base64.NO_WRAP)
    }

    fun hexStringFromByteArray(array: ByteArray): String {
        val sb = Formatter()
        for (b in array) {
            // %02x on a Byte prints negative values as unsigned, so -1 becomes "ff" and 10 becomes
            // "0a".
            sb.format("%02x", b)
        }
        val result = sb.toString()
        sb.close()
        return result
    }

    /**
     * Packs each hex digit's 4 bits into st and emits one alphabet character per 6 bits. For "ff",
     * the first f leaves 4 pending bits and the second makes st 255, which emits alphabet[63] '/'
     * and keeps 3. The tail then emits alphabet[48] 'w', and padding gives "/w==". A non-hex
     * character makes toInt(16) throw.
     */
    fun hexToBase64(hexString: String): String {
        val alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

        var st = 0
        var numBits = 0

        val sb = StringBuilder()
        hexString.forEach { c ->
            st = c.toString().toInt(16) + (st shl 4)
            val totalBits = numBits + 4

            // emit one base64 character for every 6 accumulated bits, keep the remainder
            if (totalBits >= 6) {
                // Because totalBits is numBits + 4, subtracting 2 leaves the count of bits still
                // pending after 6 are taken.
                numBits -= 2
                sb.append(alphabet[st shr numBits])
                st = (255 shr (8 - numBits)) and st
            } else {
                numBits = totalBits
            }
        }

        if (numBits > 0) {
            sb.append(alphabet[st shl (6 - numBits)])
        }

        while (sb.length % 4 != 0) {
            sb.append("=")
        }

        return sb.toString()
    }

    fun asciiToHex(asciiString: String): String {
        // Masking with 0xFF keeps bytes above 127 positive, so "A" gives "41".
        return asciiString.toByteArray().joinToString("") { byte ->
            (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
        }
    }

    var random: SecureRandom? = null

    /**
     * generate random byte array of [n] / 2 bytes
     *
     * @param n twice the number of bytes to generate
     */
    fun generateRandomBytes(n: Int): ByteArray {
        if (random == null) {
            random = SecureRandom()
        }
        // An odd n rounds down, so n = 5 yields 2 bytes and a 4-character hex string.
        val bytes = ByteArray(n / 2)
        random?.nextBytes(bytes)
        return bytes
    }

    /**
     * generate random string
     *
     * @param n twice the number of random bytes used
     */
    fun generateRandomHexString(n: Int): String {
        return hexStringFromByteArray(generateRandomBytes(n))
    }
}
