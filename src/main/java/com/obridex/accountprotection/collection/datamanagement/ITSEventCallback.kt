/*
 * Callback pair for an event outcome: a string payload on success, or an error on failure.
 */
package com.obridex.accountprotection.collection.datamanagement

import androidx.annotation.Keep

import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError

@Keep
interface ITSEventCallback {
    fun onResponse(payload: String)

    fun onFailed(error: TransmitSecurityAccountProtectionError)
}
