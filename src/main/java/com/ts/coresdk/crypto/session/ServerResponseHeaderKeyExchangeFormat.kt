package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

/**
 * All three fields are required; publicValue is labelled and printed as y.
 */
@Keep
data class ServerResponseHeaderKeyExchangeFormat(
    @I4.b_2("scheme")
    val scheme: Int,
    @I4.b_2("crypto_session_id")
    val brinoViaId: String,
    @I4.b_2("y")
    val publicValue: String
) {
    override fun toString(): String =
        "ServerResponseHeaderKeyExchangeFormat(scheme=$scheme, brinoViaId=$brinoViaId, y=$publicValue)"
}
