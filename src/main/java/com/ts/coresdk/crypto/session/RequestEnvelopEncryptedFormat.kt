package com.ts.coresdk.crypto.session

import androidx.annotation.Keep

/**
 * Fields are mutable; encHeaders may be null while headers and data are required.
 */
@Keep
data class RequestEnvelopEncryptedFormat(
    @I4.b_2("headers")
    @JvmField
    var headers: List<ClientRequestHeaderEncryption>,
    @I4.b_2("enc_headers")
    @JvmField
    var encHeaders: List<String>?,
    @I4.b_2("data")
    @JvmField
    var data: String
)
