package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Only type and brinoViaId are non-null; data carries the echo_y label.
 */
@Keep
data class TSHeader(
    @SerializedName("type")
    val type: String,
    @SerializedName("scheme")
    val scheme: Int?,
    @SerializedName("y")
    val y: String?,
    @SerializedName("iv")
    val iv: String?,
    @SerializedName("crypto_session_id")
    val brinoViaId: String,
    @SerializedName("echo_y")
    val data: String?
)
