/*
 * Sign callback fixed to CryptographyBiometricSignResult that also supplies the texts for the
 * biometric signing prompt.
 */
package com.ts.coresdk.crypto.api;

import androidx.annotation.Keep;

@Keep
public interface ICryptographyBiometricSignCallback extends TSCryptographySignCallback<CryptographyBiometricSignResult> {
    public KeyPairSignBiometricPromptTexts getKeyPairSignBiometricPromptTexts();
}
