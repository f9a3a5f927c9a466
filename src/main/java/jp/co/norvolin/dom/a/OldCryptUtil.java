/*
 * Decrypts strings stored by an earlier scheme. The input is Base64-decoded, AES-decrypted with a
 * key built from a per-install UUID kept in default shared preferences, and the plaintext is
 * Base64-decoded again. Every failure yields an empty string.
 */
package jp.co.norvolin.dom.a;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.Key;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class OldCryptUtil {
    private static String CIPHER_ALGORITHM = "AES";
    private static String UUID_KEY = "temporary";

    /**
     * Returns "" for null or empty input and for any exception in key building, decryption or
     * decoding, so callers cannot tell a bad ciphertext from a missing one.
     */
    public static String decode(Context context, String src, String key) {
        if (isBlank(src)) {
            return "";
        }
        try {
            Key secretKey = createKey(getKeyBase(context), key);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] byte64 = cipher.doFinal(Base64.decode(src.getBytes(), Base64.DEFAULT));
            return new String(Base64.decode(byte64, Base64.DEFAULT));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A 36-character UUID string Base64-encodes to 48 characters, so substring(0, 16) keeps 16
     * characters, whose bytes make a 128-bit AES key.
     */
    private static Key createKey(String base, String attach) {

        String base64 = new String(Base64.encode(base.getBytes(), Base64.NO_WRAP));
        String key = base64 + attach;
        key = key.substring(0, 16);

        return new SecretKeySpec(key.getBytes(), CIPHER_ALGORITHM);
    }

    /**
     * When no UUID is stored yet, a random one is created and committed before it is returned.
     */
    private static String getKeyBase(Context context) {

        String uuid = PreferenceManager.getDefaultSharedPreferences(context).getString(UUID_KEY, null);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(UUID_KEY, uuid).commit();
        }

        return uuid;
    }

    private static boolean isBlank(String aString) {
        return (aString == null || "".equals(aString));
    }

}
