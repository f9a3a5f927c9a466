/*
 * Reports a failed key exchange by logging the message against the session's context and module
 * info, then sending a KeyExchangeFailed error to the callback.
 */
package brinovia

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.session.BrinoVia
import com.ts.coresdk.crypto.session.TSBrinoViaCallback
import com.ts.coresdk.crypto.session.TSBrinoViaError
import com.ts.coresdk.crypto.session.TSBrinoViaErrorCode

class KeyExchangeHandler(
    val session : BrinoVia,
    val moduleInfo: ITSModuleInfo,
    val callback: TSBrinoViaCallback
) : KeyExchangeCallback {
    fun reportKeyExchangeFailure(errorMessage: String?){
        // With no context set this throws before logging, so the callback is never told of the
        // failure.
        val context = session.n_2 ?: throw UninitializedPropertyAccessException("")
        val logMessage = "Failed to perform key exchange: $errorMessage"
        TSLog.e(context, moduleInfo,logMessage)
        callback.onError(
                TSBrinoViaError(
                    TSBrinoViaErrorCode.KeyExchangeFailed,
                    errorMessage ?: "Failed to perform key exchange"
                )
        )
    }
}
