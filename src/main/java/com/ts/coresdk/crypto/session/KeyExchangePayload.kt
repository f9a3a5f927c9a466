package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

/**
 * data and headers are typed Any, so nothing here restricts their shape.
 */
@Keep
data class KeyExchangePayload(
    @I4.b_2("data")
    val data: Any,
    @I4.b_2("headers")
    val headers: List<Any>
)
