/*
 * Generic Gson envelope for a key exchange: an untyped data body plus a list of headers.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class KeyExchangePayload(
    @SerializedName("data")
    val data: Any,
    @SerializedName("headers")
    val headers: List<Any>
)
