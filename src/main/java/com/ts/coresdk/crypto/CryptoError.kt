/*
 * Sealed base for crypto errors, pairing a message with an optional cause.
 */
package com.ts.coresdk.crypto

import androidx.annotation.Keep

@Keep
sealed class CryptoError(open val error: String, open val throwable: Throwable?)
