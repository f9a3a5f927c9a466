/*
 * Forwards already built JSON objects and the optional callback to the collector's
 * triggerDataToServer unchanged, in one suspend call.
 */
package com.obridex.accountprotection.collection.datamanagement

import riskid.RiskIdCollector

import org.json.JSONObject

class TriggerDataLambda(
    private val riskIdCollector: RiskIdCollector,
    private val jsonObjects: List<JSONObject>,
    private val callback: ITSEventCallback?
) {
    suspend operator fun invoke() {

        riskIdCollector.triggerDataToServer(jsonObjects, callback)

    }
}
