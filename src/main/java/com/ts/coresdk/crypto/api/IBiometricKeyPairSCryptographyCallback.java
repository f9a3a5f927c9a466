/*
 * Callback through which a biometric key pair fetch delivers its BiometricKeyPairResult.
 */
package com.ts.coresdk.crypto.api;

import androidx.annotation.Keep;

@Keep
public interface IBiometricKeyPairSCryptographyCallback {
    public void onFetchKeyPair(BiometricKeyPairResult aKeyPairActionResult);
}
