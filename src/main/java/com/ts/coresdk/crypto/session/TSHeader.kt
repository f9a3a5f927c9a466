package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

/**
 * Only type and brinoViaId are non-null; data carries the echo_y label.
 */
@Keep
data class TSHeader(
    @I4.b_2("type")
    val type: String,
    @I4.b_2("scheme")
    val scheme: Int?,
    @I4.b_2("y")
    val y: String?,
    @I4.b_2("iv")
    val iv: String?,
    @I4.b_2("crypto_session_id")
    val brinoViaId: String,
    @I4.b_2("echo_y")
    val data: String?
)
