/*
 * Callback that receives a KeyPairActionResult once a key pair fetch completes.
 */
package com.ts.coresdk.crypto.api;

import androidx.annotation.Keep;

@Keep
public interface ICryptographyCallback {
    public void onFetchKeyPair(KeyPairActionResult aKeyPairActionResult);
}
