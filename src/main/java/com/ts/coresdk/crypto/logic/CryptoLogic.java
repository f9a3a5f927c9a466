/*
 * Contract for a module's cryptographic operations: creating and clearing keys, encrypting and
 * decrypting data, signing payloads, looking up key pairs and deriving a secret key from a
 * password and salt. Key generation reports through a listener rather than a return value.
 */
package com.ts.coresdk.crypto.logic;

import android.content.Context;

import androidx.annotation.Keep;

import com.ts.coresdk.ITSModuleInfo;
import com.ts.coresdk.crypto.Encryptor;
import com.ts.coresdk.crypto.SignatureAuthenticator;

import kotlin.coroutines.Continuation;

import javax.crypto.SecretKey;

@Keep
public interface CryptoLogic {
    public void generateKeys(Context context, ITSModuleInfo module, String deviceID, boolean deleteIntegrityKey, String encryptionKey, final Encryptor.GenerateKeysListener listener);
    public String encrypt(Context context, String clearText, ITSModuleInfo module);
    public String decrypt(Context context, String cipherText, ITSModuleInfo module);
    /**
     * The trailing Continuation and Object return are the Java shape of a Kotlin suspend function,
     * so the result may come back through the continuation instead of the return value; encryptAES
     * and decryptAES follow the same shape.
     */
    public Object signData(Context context, ITSModuleInfo module, SignatureAuthenticator signatureAuthenticator, String encodedAndSessionEncryptedKey, byte[] payload, Continuation continuation);
    public Object encryptAES(Context context, ITSModuleInfo module, byte[] cipherText, SecretKey sessionKey, Continuation continuation);
    public Object decryptAES(String iv, SecretKey sessionKey, Continuation continuation);
    public void clearKey(final String alias) throws Exception;
    public TSKeypairData getKeyPair(Context context, ITSModuleInfo module, String keyAlias) throws Exception;
    public SecretKey generateSecretKey(char[] password, byte[] salt, int keySize, int iterations, String hash) throws Exception;
}
