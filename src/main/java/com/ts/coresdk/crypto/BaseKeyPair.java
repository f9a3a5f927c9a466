package com.ts.coresdk.crypto;

import androidx.annotation.Keep;

/**
 * Exposes type, ID and public key only; no private key material passes through this type.
 */
@Keep
public interface BaseKeyPair {

    /**
     * @return the algorithm of the key.
     */
    String getKeyType();

    /**
     * @return the key ID according to its algorithm.
     */
    String getKeyId();

    /**
     * @return the public key of the pair.
     */
    String getPublicKeyData();
}
