package com.ts.coresdk.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.TSLog;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * Base for AndroidKeyStore-backed encryptors; every call reloads the store instead of caching a
 * KeyStore instance.
 */
public abstract class KeyStoreEncryptor implements Encryptor {

    /**
     * Generates an asymmetric keys signing pair using a pre initialized generator
     */
    public KeyPair generateKeyPair(KeyPairGenerator generator, String alias) {
        KeyPair keyPair;
        try {
            keyPair = generator.generateKeyPair();
            return keyPair;
        } catch (Exception e) {
            // The store status is appended so the message shows whether the key store itself could
            // load.
            throw new RuntimeException("Could not generate keys; " + getKeyStoreStatus(), e);
        }
    }

    /**
     * Reload the private key entry from the keyStore.
     *
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public KeyStore.PrivateKeyEntry getPrivateKeyEntry(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException {

        KeyStore keyStore = getKeyStore();

        // Load key from device's memory
        KeyStore.Entry keyEntry = keyStore.getEntry(keyId, null);
        // An absent alias gives a null entry, which also fails this check and throws.
        if (!(keyEntry instanceof KeyStore.PrivateKeyEntry)) {
            TSLog.w(context, moduleInfo, "Not an instance of a PrivateKeyEntry");
            throw new RuntimeException("Could not get private key entry");
        }
        return (KeyStore.PrivateKeyEntry) keyEntry;
    }


    /**
     * Creates an asymmetric keys generator according to the given algorithm and flags
     *
     * @param encryptor used for the keystore status in error messages
     */
    public static KeyPairGenerator createKeyPairGenerator(KeyStoreEncryptor encryptor, String alias, String algorithm, boolean isSign) {
        KeyPairGenerator generator;
        try {
            // Keys are created inside the AndroidKeyStore provider, so the private key stays in
            // the store.
            generator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");

            List<String> digests = new ArrayList<>(1);

            int keySize;
            int purposes;
            // RSA gets 2048 bits, SHA-256 and all four purposes so one key both signs and
            // encrypts; EC gets 256 bits and signing only. Any other name throws and is rethrown
            // below with the store status.
            if (algorithm.equals(KeyProperties.KEY_ALGORITHM_RSA)) {
                digests.add(KeyProperties.DIGEST_SHA256);
                keySize = 2048;
                purposes = KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY | KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
            } else if (algorithm.equals(KeyProperties.KEY_ALGORITHM_EC)) {
                digests.add(KeyProperties.DIGEST_SHA256);
                keySize = 256;
                purposes = KeyProperties.PURPOSE_SIGN;
            } else {
                throw new RuntimeException("Unsupported key algorithm: " + algorithm);
            }

            // When isSign is true, every use of the key needs user authentication and enrolling a
            // new biometric invalidates the key.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, purposes)
                    .setDigests(digests.toArray(new String[0]))
                    .setKeySize(keySize)
                    .setUserAuthenticationRequired(isSign);

            builder.setInvalidatedByBiometricEnrollment(isSign).setInvalidatedByBiometricEnrollment(isSign);

            // RSA also gets cipher block modes and paddings for encryption, PSS for signatures,
            // and a fixed certificate subject with serial number 1.
            if (algorithm.equals(KeyProperties.KEY_ALGORITHM_RSA)) {
                builder.setBlockModes(KeyProperties.BLOCK_MODE_ECB, KeyProperties.BLOCK_MODE_CBC, KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1, KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PSS)
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setCertificateSubject(new X500Principal("CN=TransmitSecurity"));
            }
            // Only initializes; the key itself is created later when generateKeyPair runs on this
            // generator.
            generator.initialize(builder.build());
            return generator;
        } catch (Exception e) {
            throw new RuntimeException("Could not initialize keys generator; " + encryptor.getKeyStoreStatus(), e);
        }
    }

    /**
     * Generates the signature algorithm according to the key's algorithm
     *
     * @return the signature algorithm name
     */
    public String getSignatureAlgorithm(String keyAlgorithm) {
        String result;
        // Case-insensitive, so the KeyProperties names "EC" and "RSA" match; RSA uses PSS, the
        // signature padding the generator allows.
        if ("ec".equalsIgnoreCase(keyAlgorithm)) {
            result = "SHA256withECDSA";
        } else if ("rsa".equalsIgnoreCase(keyAlgorithm)) {
            result = "SHA256withRSA/PSS";
        } else {
            throw new IllegalArgumentException("Unknown key algorithm");
        }
        return result;
    }


    /**
     * Reload the private key entry from the keyStore.
     *
     * @return private key
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public PrivateKey getPrivateKey(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException {
        // Throws instead of returning null when the alias is absent.
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry(context, moduleInfo, keyId);
        return privateKeyEntry.getPrivateKey();
    }

    /**
     * Removes an existing key entry in the Android KeyStore.
     */
    @Override
    public void clearKey(String keyId) {
        try {
            KeyStore keyStore = getKeyStore();

            // Checked key store failures are rethrown unchecked; callers get no result value.
            keyStore.deleteEntry(keyId);
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Failed clearing key", e);
        }
    }

    /**
     * Loads the keyStore for further use
     *
     * @return Android keyStore
     * @throws KeyStoreException        Initializing exception
     * @throws CertificateException     Initializing exception
     * @throws NoSuchAlgorithmException Initializing exception
     * @throws IOException              Initializing exception
     */
    public KeyStore getKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before use; it takes no stream or password, hence
        // null.
        keyStore.load(null);

        return keyStore;
    }

    /**
     * This method is used only for logging purposes. It is used to check that the keystore is loaded properly
     *
     * @return keystore state
     */
    public String getKeyStoreStatus() {
        // Never throws: any load failure is turned into text for error messages.
        try {
            getKeyStore();
            return "Could load keystore";
        } catch (Exception e) {
            return "Could not load keystore; " + e.toString();
        }
    }

    @Override
    public final void generateKeys(Context context, ITSModuleInfo moduleInfo, String keyId, boolean userAuthRequired, String algorithm, Encryptor.GenerateKeysListener listener) {
        // Returns before any key exists; generation continues after the post runs on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new KeyPairGenerationRunnable(this, context, moduleInfo, keyId, listener, userAuthRequired, algorithm));
    }

    /**
     * Generates a Secret Key from text for future encryption/decryption using a symmetric cipher.
     *
     * @param pass    The Key's text
     */
    @Override
    public SecretKey generateSecretKey(char[] pass, byte[] salt, int round, int keySize, String method) {
        PBEKeySpec keySpec;
        try {
            SecretKey secret;
            SecretKeyFactory factory = SecretKeyFactory.getInstance(method);
            // keySize is in bits and round is the iteration count; for example 10000 rounds with
            // keySize 256 yields a 256-bit key.
            keySpec = new PBEKeySpec(pass, salt, round, keySize);
            secret = factory.generateSecret(keySpec);
            return secret;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Could not extend auth data", e);
        }
    }

    /**
     * Reload the key pair from the keyStore.
     *
     * @throws GeneralSecurityException
     * @throws IOException
     */
    @Override
    public KeyPair getKeyPair(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException {

        KeyStore keyStore = getKeyStore();

        // Load private key from device's memory
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyId, null);

        KeyStore.Entry keyEntry = keyStore.getEntry(keyId, null);
        // An absent alias returns null here, unlike getPrivateKeyEntry, which throws.
        if (keyEntry == null)
            return null;
        if (!(keyEntry instanceof KeyStore.PrivateKeyEntry)) {
            TSLog.w(context, moduleInfo, "Not an instance of a PrivateKeyEntry");
            throw new RuntimeException("Could not get private key");
        }

        // The public key comes from the entry's certificate; the private key is the one read by
        // getKey above.
        return new KeyPair(((KeyStore.PrivateKeyEntry) keyEntry).getCertificate().getPublicKey(), privateKey);
    }
}
