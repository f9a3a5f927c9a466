/*
 * Gson header the client sends to start a key exchange, with a type, a scheme number and its
 * public value serialized as y.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ClientRequestHeaderKeyExchange(
    @SerializedName("type")
    @JvmField
    val type: String,
    @SerializedName("scheme")
    @JvmField
    val scheme: Int,
    @SerializedName("y")
    @JvmField
    val publicValue: String
) {
    override fun toString(): String =
        "ClientRequestHeaderKeyExchange(type=$type, scheme=$scheme, y=$publicValue)"
}
