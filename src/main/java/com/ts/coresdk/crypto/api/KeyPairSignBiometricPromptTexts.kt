/*
 * Text for the biometric signing prompt, where only subTitle may be null.
 */
package com.ts.coresdk.crypto.api

import androidx.annotation.Keep

@Keep
data class KeyPairSignBiometricPromptTexts(
    val title: String,
    val subTitle: String?,
    val negativeButton: String
)
