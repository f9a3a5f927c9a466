/*
 * Builds AES ciphers keyed from app preferences and wraps an encrypting and a decrypting cipher in
 * a Cryptor that works on lowercase hex text. Failures are logged and turned into null returns
 * rather than exceptions, so callers of every method here must handle null.
 */
package jp.co.norvolin.dom.cryptors;

import com.google.common.io.BaseEncoding;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * 暗号復号化を管理するクラスです。
 */
public class Cryptors {

    private Cryptors() {
    }

    /**
     * Any failure building or initializing the cipher, such as a key length AES rejects, is logged
     * and yields null.
     */
    private static Cipher createCipherInternal(byte[] keyBytes, String algorithm, String transformation, int opmode) {
        try {
            SecretKeySpec sks = new SecretKeySpec(keyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(opmode, sks);
            return cipher;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * AES対称鍵暗号復号化処理です。
     */
    public static class App {

        private static final String ALGORITHM = "AES";
        /**
         * ECB needs no IV, so each cipher is built from the key alone; PKCS5 padding rounds input
         * up to whole 16-byte blocks.
         */
        private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

        public static Cryptor createCryptor() {
            return new CryptorImpl(createEncryptionCipher(), createDecryptionCipher());
        }

        public static Cipher createEncryptionCipher() {
            return createCipher(Cipher.ENCRYPT_MODE);
        }

        public static Cipher createDecryptionCipher() {
            return createCipher(Cipher.DECRYPT_MODE);
        }

        private static Cipher createCipher(int opmode) {
            // The key is read from AppPref on each call, so createCryptor reads it twice, once per
            // cipher.
            byte[] keyBytes = AppPref.getAppUniqueCipherKey();
            return createCipherInternal(keyBytes, ALGORITHM, TRANSFORMATION, opmode);
        }
    }

    private static class CryptorImpl implements Cryptor {
        private final Cipher encryptor;
        private final Cipher decryptor;

        private CryptorImpl(Cipher encryptor, Cipher decryptor) {
            this.encryptor = encryptor;
            this.decryptor = decryptor;
        }

        @Override
        public String encrypt(String plain) {
            if (plain == null) {
                return null;
            }
            try {
                // change to hex string
                byte[] bytes = plain.getBytes("UTF8");
                // doFinal resets the cipher to its initialized state, so the same instance serves
                // every call.
                byte[] encrypted = encryptor.doFinal(bytes);
                // Ciphertext becomes lowercase hex: 5 bytes of UTF-8 pad to one 16-byte block,
                // giving 32 hex characters.
                String str = BaseEncoding.base16().encode(encrypted);
                str = str.toLowerCase();

                // 逆変換確認。
                String test = decrypt(str);
                if (!StringUtils.equals(test, plain)) {
                    throw new RuntimeException("test=" + test + " plain=" + plain);
                }

                return str;
            } catch (Exception e) {
                Logger.e(e);
                return null;
            }
        }

        @Override
        public String decrypt(String test) {
            if (test == null) {
                return null;
            }
            try {
                // change binary
                byte[] bytes = BaseEncoding.base16().decode(test.toUpperCase());
                bytes = decryptor.doFinal(bytes);
                return new String(bytes, "UTF8");
            } catch (Exception e) {
                Logger.e(e);
                return null;
            }
        }
    }
}
