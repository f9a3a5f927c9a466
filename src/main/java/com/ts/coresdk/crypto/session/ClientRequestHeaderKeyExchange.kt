package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

/**
 * publicValue is labelled y and printed as y; every field is required.
 */
@Keep
data class ClientRequestHeaderKeyExchange(
    @I4.b_2("type")
    @JvmField
    val type: String,
    @I4.b_2("scheme")
    @JvmField
    val scheme: Int,
    @I4.b_2("y")
    @JvmField
    val publicValue: String
) {
    override fun toString(): String =
        "ClientRequestHeaderKeyExchange(type=$type, scheme=$scheme, y=$publicValue)"
}
