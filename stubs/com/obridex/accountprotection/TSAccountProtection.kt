/*
 * Stand-in for the account-protection (sign-in risk) SDK's entry point. The SDK is a sign-in service that is
 * not rebuilt here: its decompiled copy in src/main/java (com/obridex/accountprotection/TSAccountProtection.kt
 * and the risk-SDK classes it starts) needs about 200 classes that are not in the tree, so it stays out of
 * the build and this plain stand-in takes its place for the members the program calls. There is no risk
 * server: initialize keeps the settings, and every token request is answered with the SDK's "disabled" error.
 */
package com.obridex.accountprotection

import android.content.Context
import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.ts.coresdk.errors.TransmitSecurityError

object TSAccountProtection {

    private var clientID: String? = null

    @JvmStatic
    fun initialize(context: Context, baseUrl: String, clientID: String) {
        this.clientID = clientID
    }

    @JvmStatic
    fun triggerAction(actionType: String, actionEventOptions: ActionEventOptions?, transactionData: TransactionData?,
                      callback: ITransmitSecurityTriggerActionEventCallback?) {
        callback?.onFailed(disabled())
    }

    @JvmStatic
    fun getSessionToken(callback: ISessionTokenCallback) {
        callback.onFailed(disabled())
    }

    private fun disabled() = TransmitSecurityAccountProtectionError.Disabled(
        TransmitSecurityError.Disabled(if (clientID == null) "not initialized" else "no risk service on this machine"))
}
