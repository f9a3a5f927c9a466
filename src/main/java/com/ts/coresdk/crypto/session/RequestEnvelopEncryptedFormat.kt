/*
 * Gson envelope for an encrypted request: encryption headers, optional enc_headers strings, and
 * the payload as a data string; all fields are mutable.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class RequestEnvelopEncryptedFormat(
    @SerializedName("headers")
    @JvmField
    var headers: List<ClientRequestHeaderEncryption>,
    @SerializedName("enc_headers")
    @JvmField
    var encHeaders: List<String>?,
    @SerializedName("data")
    @JvmField
    var data: String
)
