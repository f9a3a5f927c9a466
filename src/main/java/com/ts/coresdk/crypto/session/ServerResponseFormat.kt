package com.ts.coresdk.crypto.session

import androidx.annotation.Keep
import annotations.JsonName

@Keep
data class ServerResponseFormat<T>(
    @JsonName("error_code")
    val error_code: Int,

    @JsonName("error_message")
    val error_message: String,

    @JsonName("headers")
    val headers: List<T>,

    @JsonName("data")
    var data: String
)
