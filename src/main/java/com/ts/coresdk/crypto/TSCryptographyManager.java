package com.ts.coresdk.crypto;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.N_2;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.crypto.api.IBiometricKeyPairSCryptographyCallback;
import com.ts.coresdk.crypto.api.ICryptographyCallback;
import com.ts.coresdk.crypto.api.IKeyPairSCryptographyCallback;

import javax.crypto.SecretKey;

import kotlin.coroutines.Continuation;

/**
 * Key generation and loading report through callbacks, while the secret key and AES methods take a
 * continuation and return Object.
 */
@Keep
public interface TSCryptographyManager {

    /**
     * Generates and stores an asymmetric keys signing pair to the device's KeyStore.
     *
     * @param keyId               which will be used to load the pair later
     * @param userAuthRequired    whether the user needs to authenticate to use the key.
     */
    void generateKeyPair(Context context, String keyId, boolean userAuthRequired, ITSModuleInfo moduleInfo, ICryptographyCallback cryptographyCallback);

    /**
     * Loads the key pair and return a BaseKeyPair object with the public key data and keyId
     *
     * @param keyId               which will be used to load the pair later
     * @param userAuthRequired    whether the user needs to authenticate to use the key.
     */
    void loadKeyPair(Context context, String keyId, boolean userAuthRequired, ITSModuleInfo moduleInfo, ICryptographyCallback cryptographyCallback);

    /**
     * Loads a KeyPairObject containing BiometricPrompt.CryptoObject and the BaseKeyPair for future signature
     */
    void loadKeyForSignWithBiometric(N_2 fragment, String keyId, ITSModuleInfo moduleInfo, IBiometricKeyPairSCryptographyCallback cryptographyCallback);

    /**
     * Loads a KeyPairObject containing the private key and the BaseKeyPair for future signature
     */
    void loadKeyForSign(Context context, String keyId, ITSModuleInfo moduleInfo, IKeyPairSCryptographyCallback cryptographyCallback);

    /**
     * Loads an already generated local device key.
     */
    void loadDeviceKey(Context context, ITSModuleInfo moduleInfo, ICryptographyCallback cryptographyCallback);

    /**
     * Encrypts the given data using an asymmetric cipher.
     *
     * @return encrypted data which can be decrypted using @decrypt
     */
    String encrypt(Context context, String data, ITSModuleInfo moduleInfo);

    /**
     * Decrypts the given encrypted data using an asymmetric cipher.
     *
     * @return decrypted data
     */
    String decrypt(Context context, String data, ITSModuleInfo moduleInfo);

    /**
     * Generates a Secret Key from text for future encryption/decryption using a symmetric cipher.
     *
     * @param pass          The Key's text
     * @param initIV        initialization vector for this symmetric key
     * @param iteration     number of 'rounds' to run this algorithm
     * @param keyLength     the length of the key
     * @param encryptorName the algorithm name
     * @param continuation  return object on success
     * @return The SecretKey
     */
    Object generateSecretKey(char[] pass, byte[] initIV, int iteration, int keyLength, String encryptorName, Continuation continuation);

    /**
     * Encrypts the given data with the given SecretKey.
     *
     * @param salt         salt/init vector for this key
     * @param secretKey    Secret Key text based
     * @param continuation return object on success
     * @return encrypted data which can be decrypted using @decryptAES
     */
    Object encryptAES(Context context, ITSModuleInfo moduleInfo, byte[] salt, SecretKey secretKey, Continuation continuation);

    /**
     * Decrypts the given encrypted data using a symmetric cipher.
     *
     * @param encryptedText according to an AES style
     * @param secretKey     The SecretKey
     * @param continuation  return object on success
     * @return decrypted data
     */
    Object decryptAES(String encryptedText, SecretKey secretKey, Continuation continuation);

    /**
     * Delete given key if exists and all inner data is removed.
     *
     * @param isAuthKey  a different key (CryptoType.AUTH) than regular key
     * @return success or failure
     */
    boolean deletelKey(Context context, String keyId, ITSModuleInfo moduleInfo, boolean isAuthKey);
}
