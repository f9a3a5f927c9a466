package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

/**
 * All three fields are non-null, unlike the optional iv in TSHeader.
 */
@Keep
data class ClientRequestHeaderEncryption(
    @I4.b_2("type")
    val type: String,
    @I4.b_2("iv")
    val iv: String,
    @I4.b_2("crypto_session_id")
    val brinoViaId: String
) {
    override fun toString(): String =
        "ClientRequestHeaderEncryption(type=$type, iv=$iv, crypto_session_id=$brinoViaId)"
}
