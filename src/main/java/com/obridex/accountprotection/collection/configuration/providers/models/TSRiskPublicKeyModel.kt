/*
 * Holds the string fields of a risk public key as a data class kept from code shrinking by @Keep.
 * Its hand-written equality compares key_ops through ListUtil and never throws.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

import androidx.annotation.Keep

import com.ts.coresdk.ListUtil

@Keep
data class TSRiskPublicKeyModel(
    val alg: String,
    val e: String,
    val ext: String,
    val key_ops: List<String>,
    val kty: String,
    val n: String
){

    /**
     * Any exception thrown while comparing, including from ListUtil.compareLists, is caught and
     * reported as not equal.
     */
    override fun equals(other: Any?): Boolean {
        return runCatching {
            other != null && other is TSRiskPublicKeyModel &&
                    alg == other.alg &&
                    e == other.e &&
                    ext == other.ext &&
                    ListUtil.compareLists(key_ops, other.key_ops) &&
                    kty == other.kty &&
                    n == other.n
        }.getOrDefault(false)
    }

    override fun hashCode(): Int {
        var result = alg.hashCode()
        result = 31 * result + e.hashCode()
        result = 31 * result + ext.hashCode()
        result = 31 * result + key_ops.hashCode()
        result = 31 * result + kty.hashCode()
        result = 31 * result + n.hashCode()
        return result
    }
}
