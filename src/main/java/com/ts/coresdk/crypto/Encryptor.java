package com.ts.coresdk.crypto;

import android.content.Context;

import com.ts.coresdk.ITSModuleInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

import javax.crypto.SecretKey;

/**
 * Key store operations of the SDK's crypto layer; KeyStoreEncryptor is the AndroidKeyStore-backed base.
 */
public interface Encryptor {
    void clearKey(String keyId);

    void generateKeys(Context context, ITSModuleInfo moduleInfo, String keyId, boolean userAuthRequired, String algorithm, GenerateKeysListener listener);

    SecretKey generateSecretKey(char[] pass, byte[] salt, int round, int keySize, String method);

    KeyPair getKeyPair(Context context, ITSModuleInfo moduleInfo, String keyId) throws GeneralSecurityException, IOException;

    /**
     * Told on the main thread how a generateKeys call ended.
     */
    interface GenerateKeysListener {
        void onKeyGenerated(PublicKeyData publicKeyData);

        void onKeyGenerationFailure(KeyStoreError error);
    }

    /**
     * A generated public key: its Base64 encoding and its algorithm.
     */
    final class PublicKeyData {
        private final String data;
        private final String type;

        public PublicKeyData(String data, String type) {
            this.data = data;
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public String getType() {
            return type;
        }
    }
}
