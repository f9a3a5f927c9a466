/*
 * Builds the "action" interaction event for a user action, first gathering a device location when
 * the configured mode asks for one. The mode decides whether LocationDataCollector is asked to
 * fetch. Its result, or an error object made from a failed fetch, becomes the locationData entry.
 * Action options, transaction details with nested payee and payer objects, and the location go
 * into one AnalyticsEvent payload, while custom attributes are put on the returned event itself.
 */
package unnamed

import android.content.Context
import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.collection.datamanagement.location.LocationFetchRequest
import com.obridex.accountprotection.collection.datamanagement.location.LocationFetchStrategy
import com.obridex.accountprotection.collection.datamanagement.location.TSLocationCollectionMode
import com.obridex.accountprotection.collection.datamanagement.location.TSLocationConfig
import com.obridex.accountprotection.collection.datamanagement.location.toFetchStrategy
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlin.coroutines.cancellation.CancellationException
import common.CredentialHolder
import location.LocationDataCollector

object ActionLocationCollector {
    suspend fun collectActionLocation(
        context: Context,
        actionType: String,
        options: ActionEventOptions?,
        transactionData: TransactionData?,
        customAttributes: Map<String, Any?>?,
        locationConfig: TSLocationConfig?,
    ): InteractionEvent {
        // A missing config gives a null mode, which falls into the Disable branch, so no location
        // is collected.
        val collectionMode = locationConfig?.mode
        val locationData =
            when (collectionMode) {
                is TSLocationCollectionMode.LastKnown,
                is TSLocationCollectionMode.ForceLastKnown,
                is TSLocationCollectionMode.ForceCurrent,
                is TSLocationCollectionMode.Default,
                    -> {
                    val dataCollector = LocationDataCollector.instance(context)
                    // The collector's own disabled flag overrides any collecting mode and leaves
                    // the location entry out.
                    if (dataCollector.isLocationCollectionDisabled()) {
                        null
                    } else {
                        try {
                            // requireNotNull cannot throw here, since this branch only matches
                            // non-null modes; it just narrows the type for toFetchStrategy.
                            val fetchStrategy =
                                LocationFetchStrategy.toFetchStrategy(
                                    requireNotNull(
                                        collectionMode,
                                    ),
                                )
                            val request = LocationFetchRequest(context, actionType, fetchStrategy)
                            TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Trigger action location collection for action: $actionType, with interval: ${request.fetchStrategy.value} minutes, timeout: ${request.timeoutMillis} ms")
                            // The result is kept even when it has no coordinates; only the success
                            // log depends on them.
                            val collectedLocationData = dataCollector.locationDataManager.collect(request)
                            if (collectedLocationData.hasCoordinates()) {
                                TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Location sent successfully (triggerAction): $collectedLocationData")
                            }
                            collectedLocationData
                        } catch (e: Exception) {
                            // Cancellation must escape so the calling coroutine stops; otherwise a
                            // cancelled call would end as an event with an error payload.
                            if (e is CancellationException) throw e
                            // A failed collection is reported in place of the location data
                            CredentialHolder.fromException(e)
                        }
                    }
                }

                TSLocationCollectionMode.Disable,
                null,
                    -> {
                    TSLog.d(context, TSModuleInfoRiskIDImp, "[location]: Trigger action location collection is disabled")
                    null
                }
            }
        // Built only after the when above completes, so a location fetch that takes 3 s puts the
        // timestamp about 3 s after the call began.
        return InteractionEvent(
            eventType = "action",
            timestamp = System.currentTimeMillis(),
            payload =
                AnalyticsEvent().apply {
                    putNonEmptyString("action_type", actionType)
                    // With null options, none of the three id keys are written.
                    options?.let {
                        putNonEmptyString("reference_user_id", it.referenceUserId)
                        putNonEmptyString("correlation_id", it.correlationId)
                        putNonEmptyString("claimed_user_id", it.claimUserId)
                    }
                    // payee and payer are read without null checks, so each transaction yields
                    // both nested objects; the payer one carries name, branch and account only.
                    transactionData?.let { data ->
                        val amount = data.amount
                        val currency = data.currency
                        val transactionDate = data.transactionDate
                        val reason = data.reason
                        val payee = data.payee
                        val payeePayload =
                            AnalyticsEvent().apply {
                                putNonEmptyString("name", payee.name)
                                putNonEmptyString("bankIdentifier", payee.bankIdentifier)
                                putNonEmptyString("branchIdentifier", payee.branchIdentifier)
                                putNonEmptyString("accountNumber", payee.accountNumber)
                            }
                        val payer = data.payer
                        val payerPayload =
                            AnalyticsEvent().apply {
                                putNonEmptyString("name", payer.name)
                                putNonEmptyString("branchIdentifier", payer.branchIdentifier)
                                putNonEmptyString("accountNumber", payer.accountNumber)
                            }
                        val transactionDataPayload =
                            AnalyticsEvent().apply {
                                // amount and transactionDate are passed as they are through
                                // putIfNotNull instead of putNonEmptyString.
                                putIfNotNull(amount, "amount")
                                putNonEmptyString("currency", currency)
                                putNonEmptyString("reason", reason)
                                putIfNotNull(transactionDate, "transactionDate")
                                putIfNotNull(payeePayload, key = "payee")
                                putIfNotNull(payerPayload, key = "payer")
                            }
                        putIfNotNull(transactionDataPayload, key = "transactionData")
                    }
                    // A real location and an error object from the catch are wrapped alike; a null
                    // locationData leaves the key out.
                    locationData?.let { putIfNotNull(AnalyticsEvent(it), "locationData") }
                },
        ).apply {
            // An empty map counts as null, so no empty customAttributes object appears; the
            // attributes sit on the event beside the payload, each entry passed to putIfNotNull
            // under its own key.
            customAttributes?.takeIf { it.isNotEmpty() }?.let { attributes ->
                val analyticsEvent =
                    AnalyticsEvent().apply {
                        attributes.forEach { (key, value) ->
                            putIfNotNull(value, key)
                        }
                    }
                putIfNotNull(analyticsEvent, "customAttributes")
            }
        }
    }
}
