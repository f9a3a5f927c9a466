/*
 * Wraps a token string so that it is handed out only through the
 * TransmitSecurityTriggerActionResponse interface's token() method.
 */
package com.obridex.accountprotection.collection.datamanagement.models

import androidx.annotation.Keep
import com.obridex.accountprotection.TransmitSecurityTriggerActionResponse

@Keep
internal class TransmitSecurityTriggerActionResponseModel(private val token: String): TransmitSecurityTriggerActionResponse {
    override fun token(): String {
        return token
    }
}
