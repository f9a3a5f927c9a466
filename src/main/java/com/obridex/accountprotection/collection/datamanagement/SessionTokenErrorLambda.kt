/*
 * Handles a failed session token request: clears the collector's firstActivityCreated flag under
 * its mutex, then reports the error to the optional callback on the main thread.
 */
package com.obridex.accountprotection.collection.datamanagement

import riskid.RiskIdCollector

import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SessionTokenErrorLambda(
    private val riskIdCollector: RiskIdCollector,
    private val callback: ITSEventCallback?,
    private val error: TransmitSecurityAccountProtectionError
) {
    suspend operator fun invoke() {

        riskIdCollector.mutex.withLock {
            riskIdCollector.firstActivityCreated = false
        }

        // Nothing is reported when callback is null.
        withContext(Dispatchers.Main) {
            callback?.onFailed(error)
        }
    }
}
