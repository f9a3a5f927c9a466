/*
 * Holds a server reply's error code, message, headers of any type and data string, with Gson names
 * matching the JSON keys.
 */
package com.ts.coresdk.crypto.session

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServerResponseFormat<T>(
    @SerializedName("error_code")
    val error_code: Int,

    @SerializedName("error_message")
    val error_message: String,

    @SerializedName("headers")
    val headers: List<T>,

    @SerializedName("data")
    var data: String
)
