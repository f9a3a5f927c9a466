/*
 * Gson model of the server's key exchange header reply: the scheme, crypto_session_id stored as
 * brinoViaId, and the server's public value y.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ServerResponseHeaderKeyExchangeFormat(
    @SerializedName("scheme")
    val scheme: Int,
    @SerializedName("crypto_session_id")
    val brinoViaId: String,
    @SerializedName("y")
    val publicValue: String
) {
    override fun toString(): String =
        "ServerResponseHeaderKeyExchangeFormat(scheme=$scheme, brinoViaId=$brinoViaId, y=$publicValue)"
}
