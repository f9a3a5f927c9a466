/*
 * Gson header for an encrypted request, carrying the cipher type, IV and crypto_session_id, which
 * is held in brinoViaId.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class ClientRequestHeaderEncryption(
    @SerializedName("type")
    val type: String,
    @SerializedName("iv")
    val iv: String,
    @SerializedName("crypto_session_id")
    val brinoViaId: String
) {
    /**
     * Prints the JSON key name crypto_session_id.
     */
    override fun toString(): String =
        "ClientRequestHeaderEncryption(type=$type, iv=$iv, crypto_session_id=$brinoViaId)"
}
