/*
 * Turns upload results into background work: each callback builds a coroutine body from its
 * arguments plus the collector and optional event callback, and launches it on the IO dispatcher
 * so the calling thread returns at once. Success hands over the response body, correlation ID and
 * device ID, failure hands over the error, and neither path passes on the events list.
 */
package riskid

import com.obridex.accountprotection.collection.datamanagement.`TSDRSAA$TSDRSAA`
import com.obridex.accountprotection.collection.datamanagement.`TSDRSAA$TSDRSAB`
import com.obridex.accountprotection.collection.datamanagement.ITSEventCallback
import com.obridex.accountprotection.collection.datamanagement.provider.TSDataManagerServerProvider
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DataServerCallback(
    val manager: RiskIdCollector,
    val eventCallback: ITSEventCallback?
) : TSDataManagerServerProvider.ITSDataManagerServerCallback {

    override fun onSuccess(responseBody: String?, correlationID: String?, deviceID: String?, events: List<JSONObject>) {
        // The coroutine body is the prebuilt suspend lambda instance.
        CoroutineScope(Dispatchers.IO).launch(
            block = `TSDRSAA$TSDRSAB`(correlationID, deviceID, manager, eventCallback, responseBody, null)
                    as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * A fresh scope is made for each call, so nothing shown here cancels the launched work.
     */
    override fun onError(error: TransmitSecurityAccountProtectionError, events: List<JSONObject>) {
        CoroutineScope(Dispatchers.IO).launch(
            block = `TSDRSAA$TSDRSAA`(manager, eventCallback, error, null)
                    as suspend CoroutineScope.() -> Unit
        )
    }
}
