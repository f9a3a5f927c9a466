package com.ts.coresdk.crypto.api

import androidx.annotation.Keep

/**
 * Common type of the errors a key-pair action reports, e.g. [CryptographyBiometricError].
 */
@Keep
interface BaseCryptographyError
