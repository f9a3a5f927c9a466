/*
 * Bundles payload, key and data-type strings into one value that @Keep retains through code
 * shrinking.
 */
package com.obridex.accountprotection.crypto

import androidx.annotation.Keep

@Keep
internal data class EncryptedParams(
    val data:String ,
    val key:String,
    val dataType:String
)
