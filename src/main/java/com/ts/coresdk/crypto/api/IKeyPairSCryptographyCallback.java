/*
 * Callback that receives a RegularKeyPairResult once a key pair fetch completes.
 */
package com.ts.coresdk.crypto.api;

import androidx.annotation.Keep;

@Keep
public interface IKeyPairSCryptographyCallback {
    public void onFetchKeyPair(RegularKeyPairResult aKeyPairActionResult);
}
