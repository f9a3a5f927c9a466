/*
 * Gson request body for a key exchange; event_type defaults to a fixed greeting string.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ClientRequestBodyKeyExchange(
    @SerializedName("event_type")
    @JvmField
    val eventType: String = "Hello Encrypted World"
) {
    override fun toString(): String = "ClientRequestBodyKeyExchange(r=$eventType)"
}
