/*
 * Handles a successful session token result: it may publish user details and reset the collector's
 * first-activity flag, then passes the response to the callback on the main thread.
 */
package com.obridex.accountprotection.collection.datamanagement

import riskid.RiskIdCollector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import unnamed.UserDetails

class SessionTokenSuccessLambda(
    private val sessionToken: String?,
    private val userID: String?,
    private val riskIdCollector: RiskIdCollector,
    private val callback: ITSEventCallback?,
    private val response: String?
) {
    suspend operator fun invoke() {
        // The token counts as empty only when both values are null or empty, so one present value
        // is enough to emit and reset the flag; the callback runs either way.
        val isEmptyToken = sessionToken.isNullOrEmpty() && userID.isNullOrEmpty()
        if (!isEmptyToken) {
            riskIdCollector.activityState.emit(UserDetails(sessionToken, userID))

            riskIdCollector.mutex.withLock {
                riskIdCollector.firstActivityCreated = false
            }
        }
        withContext(Dispatchers.Main) {
            callback?.onResponse(response.orEmpty())
        }
    }
}
