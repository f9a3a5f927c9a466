/*
 * Routes a batch of collected JSON events: while an error message is recorded or the first
 * activity has been created, the batch is buffered through eventsController; otherwise it goes
 * straight to triggerDataToServer with a null second argument.
 */
package com.obridex.accountprotection.collection.datamanagement

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog

import org.json.JSONObject

import riskid.RiskIdCollector

import unnamed.ErrorState

internal suspend fun RiskIdCollector.completeAddData(data: List<JSONObject>) {
    try {
        if (ErrorState.lastErrorMessage.isNotEmpty() || firstActivityCreated) {
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "addDataList to buffer")
            eventsController.addData(data, TSModuleInfoRiskIDImp)
        } else {
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "completeAddData with triggerDataToServer")
            triggerDataToServer(data, null)
        }
    } catch (t: Throwable) {
        // Every throwable is swallowed here, and it is logged only when its message is non-null.
        t.message?.let {
            TSLog.e(appContext, TSModuleInfoRiskIDImp, it, t)
        }
    }
}
