package com.ts.coresdk.crypto.api;

import androidx.annotation.Keep;

/**
 * Receives the result of signing with a key pair; each key pair kind has its own result type
 * (CryptographySignResult for regular keys, CryptographyBiometricSignResult for biometric ones).
 */
@Keep
public interface TSCryptographySignCallback<RESULT> {
    void onResult(RESULT result);
}
