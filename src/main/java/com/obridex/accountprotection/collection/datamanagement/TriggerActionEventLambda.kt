/*
 * Builds one action-event payload from the event name, options, transaction data, behavior map and
 * location settings. It then sends that payload through the collector as a single-item list,
 * together with the optional callback.
 */
package com.obridex.accountprotection.collection.datamanagement

import riskid.RiskIdCollector

import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.collection.datamanagement.location.TSLocationConfig

import unnamed.ActionEventSerializer

class TriggerActionEventLambda(
    private val riskIdCollector: RiskIdCollector,
    private val event: String,
    private val actionEventOptions: ActionEventOptions?,
    private val transactionData: TransactionData?,
    private val behaviorMap: Map<String, Any>,
    private val locationConfig: TSLocationConfig?,
    private val callback: ITSEventCallback?
) {
    suspend operator fun invoke() {

        // The nullable options, transaction data and location config are passed on as received,
        // and ActionEventSerializer also gets the collector's appContext.
        val gatheredInfo = ActionEventSerializer.fromActionEvent(
            riskIdCollector.appContext,
            event,
            actionEventOptions,
            transactionData,
            behaviorMap,
            locationConfig
        )
        riskIdCollector.triggerDataToServer(listOf(gatheredInfo), callback)
    }
}
