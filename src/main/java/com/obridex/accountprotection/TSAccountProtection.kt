/*
 * Serves as the static entry point of the account protection SDK. The initialize, init and
 * initializeSDK overloads all go through initRiskID, which runs under a lock. On the first call it
 * creates one InitController; on later calls it only registers the caller and may broadcast a
 * configuration update. Every triggerAction overload fills its missing arguments with null and
 * reaches the six-argument form, which checks the stored controller, the SDK-enabled state and the
 * configured action list before launching the event on an IO coroutine. getSessionToken, setUserID
 * and clearUser also take their context from the stored controller, so they fail or do nothing
 * until initialization has run.
 */
package com.obridex.accountprotection

import app.dispatch2.CollectionManager
import app.parcel.util.BaseOperation

import riskid.RiskIdCollector

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.Keep

import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.collection.configuration.broadcasts.ConfigurationDataListenerBR
import com.obridex.accountprotection.collection.datamanagement.TSDRSAB
import com.obridex.accountprotection.collection.datamanagement.location.TSLocationConfig
import com.obridex.accountprotection.errors.InternalErrorFactory
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.errors.exceptions.TSAccountProtectionInitializeException
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.errors.TransmitSecurityError

import listutil.CollectionsUtil

import bundleutil.BlockCipherState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import unnamed.CallerRegistry
import unnamed.ConfigManager
import unnamed.InitController
import unnamed.SdkInitializer
import unnamed.SessionTokenCallbackRef
import unnamed.SessionTokenNotifier
import unnamed.TSDRSCA.TSDRSAC
import unnamed.TriggerActionCallbackAdapter

@Keep
object TSAccountProtection {
    private const val DEPRECATED_MSG = "The init() method replaced by initialize() method"
    /**
     * Null until the first initRiskID call; afterwards every public method takes its Android
     * context from it, and no method here resets it.
     */
    private var transmitSecurityRiskIDController: InitController? = null
    /**
     * Monitor for initRiskID, so two threads initializing at once cannot both see a null
     * controller and each build one.
     */
    private val lock = Any()
    private const val KEY_TS_BASE_URL = "transmit_security_base_url"
    private const val KEY_TS_CLIENT_ID = "transmit_security_client_id"
    private const val TAG = "RiskId"
    /**
     * Read only when the controller is first created in initRiskID, so disableInteractionCollector
     * takes effect only if it is called before the first successful initialization.
     */
    private var isInteractionCollectorDisabled = false

    @Keep
    @JvmStatic
    @Deprecated(message = DEPRECATED_MSG)
    @Throws(TSAccountProtectionInitializeException::class)
    fun init(context: Context, clientID: String): Unit = initialize(context, clientID)


    /**
     * Passes null for both the base URL and the extra id; like every initialize overload, it
     * throws here only for an empty client id.
     */
    @Keep
    @JvmStatic
    @Throws(TSAccountProtectionInitializeException::class)
    fun initialize(context: Context, clientID: String, initConfiguration: TSInitSDKConfiguration? = null): Unit =
        initRiskID(context = context, baseUrl = null, clientID = clientID, extraId = null, initConfiguration = initConfiguration)


    /**
     * Shortest form: every optional argument becomes null on the way to the six-argument
     * triggerAction.
     */
    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, callback: ITransmitSecurityTriggerActionEventCallback?): Unit =
        triggerAction(actionType, null, null, null, null, callback)

    @Keep
    @JvmStatic
    @Deprecated(message = DEPRECATED_MSG)
    @Throws(TSAccountProtectionInitializeException::class)
    fun init(context: Context, baseUrl: String, clientID: String): Unit = initialize(context, baseUrl, clientID)


    @Keep
    @JvmStatic
    @JvmOverloads
    @Throws(TSAccountProtectionInitializeException::class)
    fun initialize(context: Context, baseUrl: String, clientID: String,
                   initConfiguration: TSInitSDKConfiguration? = null): Unit =
        initRiskID(context = context, baseUrl, clientID, null, initConfiguration = initConfiguration)

    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, actionEventOptions: ActionEventOptions?, transactionData: TransactionData?, callback: ITransmitSecurityTriggerActionEventCallback?): Unit {
        // The cast selects the overload that takes a location config rather than the one that
        // takes an option map, since a bare null would match both.
        triggerAction(actionType, actionEventOptions, transactionData, null as TSLocationConfig?, callback)
    }

    @Keep
    @JvmStatic
    @Deprecated(message = DEPRECATED_MSG)
    @Throws(TSAccountProtectionInitializeException::class)
    fun init(context: Context, baseUrl: String, clientID: String, extraId: String? = null): Unit =
        initialize(context, baseUrl, clientID, extraId)

    @Keep
    @JvmStatic
    @Throws(TSAccountProtectionInitializeException::class)
    fun initialize(context: Context, baseUrl: String, clientID: String, extraId: String? = null,
                   initConfiguration: TSInitSDKConfiguration? = null): Unit =
        initRiskID(context = context, baseUrl, clientID, extraId, initConfiguration = initConfiguration)

    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, actionEventOptions: ActionEventOptions?, transactionData: TransactionData?,
                      locationConfig: TSLocationConfig? = null, callback: ITransmitSecurityTriggerActionEventCallback?): Unit =
        triggerAction(actionType, actionEventOptions, transactionData, null, locationConfig, callback)

    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, actionEventOptions: ActionEventOptions?, transactionData: TransactionData?,
                      optionMap: Map<String, Any>?, callback: ITransmitSecurityTriggerActionEventCallback?): Unit =
        triggerAction(actionType, actionEventOptions, transactionData, optionMap, null, callback)

    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, locationConfig: TSLocationConfig? = null,
                      callback: ITransmitSecurityTriggerActionEventCallback?): Unit =
        triggerAction(actionType, null, null, null, locationConfig, callback)

    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, optionMap: Map<String, Any>?,
                      callback: ITransmitSecurityTriggerActionEventCallback?): Unit =
        triggerAction(actionType, null, null, optionMap, null, callback)

    /**
     * Unless an exception escapes, each call either launches a background send for a configured
     * action or reports one failure: not initialized, disabled, no action list, or an unsupported
     * action. For example, if the configured actions hold only login, then actionType logout fails
     * with the message logout IS NOT SUPPORTED.
     */
    @Keep
    @JvmStatic
    fun triggerAction(actionType: String, actionEventOptions: ActionEventOptions?, transactionData: TransactionData?,
                      optionMap: Map<String, Any>?, locationConfig: TSLocationConfig?,
                      actionCallback: ITransmitSecurityTriggerActionEventCallback?) {
        // Copied to a local so the null check and all later uses see the same controller, even if
        // another thread initializes in the meantime.
        val transmitSecurityRiskIDController = transmitSecurityRiskIDController
        if (transmitSecurityRiskIDController != null) {
            val appContext = transmitSecurityRiskIDController.context
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "Trigger action controller user api.")
            val collector = RiskIdCollector.getInstance(appContext)
            // Wraps the caller's callback once, so the failure paths below and the background task
            // report through the same adapter.
            val oldAdapter = TriggerActionCallbackAdapter(actionCallback)
            val collectorContext = collector.context
            try {
                TSLog.d(collectorContext, TSModuleInfoRiskIDImp, "triggerActionEvent action: $actionType.")
                // Options and transaction details are only logged here; the unchanged objects are
                // handed to the background task.
                if (actionEventOptions != null) {
                    TSLog.d(
                        collectorContext,
                        TSModuleInfoRiskIDImp,
                        "triggerActionEvent options: correlationId - " + actionEventOptions.correlationId +
                                ", claimUserId - " + actionEventOptions.claimUserId +
                                ", referenceUserId - " + actionEventOptions.referenceUserId
                    )
                }
                if (transactionData != null) {
                    val amount = transactionData.amount
                    val currency = transactionData.currency
                    val reason = transactionData.reason
                    val transactionDate = transactionData.transactionDate
                    val payer = transactionData.payer
                    val payee = transactionData.payee
                    TSLog.d(
                        collectorContext,
                        TSModuleInfoRiskIDImp,
                        "triggerActionEvent transactionData: amount - " + amount + ", currency - " + currency +
                                ", reason - " + reason + ", date - " + transactionDate + " payer - " + payer +
                                ", payee - " + payee
                    )
                }
                val factory = ConfigManager.factory
                val error: TransmitSecurityAccountProtectionError
                // The enabled check comes first, so a disabled SDK reports Disabled even for a
                // configured action.
                if (!factory.getConfigManager(collectorContext).isSdkEnabled()) {
                    TSLog.d(collectorContext, TSModuleInfoRiskIDImp, "triggerActionEvent is ignored because SdkEnabled is false")
                    error = TransmitSecurityAccountProtectionError.Disabled(
                        TransmitSecurityError.Disabled(String.format("%s IS DISABLED", "TSAccountProtection"))
                    )
                } else {
                    val configurationModel = factory.getConfigManager(collectorContext).configurationModel
                    val actions = configurationModel?.actions
                    // Without a configuration model or action list, no action can be checked, so
                    // the generic error from InternalErrorFactory is reported instead of
                    // NotSupportedActionError.
                    if (actions != null) {
                        if (actions.contains(actionType)) {
                            // The event itself is sent in the background
                            CoroutineScope(Dispatchers.IO).launch(
                                block = TSDRSAB(
                                    collector,
                                    actionType,
                                    actionEventOptions,
                                    transactionData,
                                    optionMap,
                                    locationConfig,
                                    oldAdapter,
                                    null
                                )
                            )
                            // Returning here skips the shared onFailed call at the end, which
                            // every rejected path relies on.
                            return
                        }
                        TSLog.d(collectorContext, TSModuleInfoRiskIDImp, "action $actionType is not supported")
                        error = TransmitSecurityAccountProtectionError.NotSupportedActionError(
                            TransmitSecurityError.NotSupportedActionError(String.format("%s IS NOT SUPPORTED", actionType))
                        )
                    } else {
                        error = InternalErrorFactory.create()
                    }
                }
                oldAdapter.onFailed(error)
            } catch (th: Throwable) {
                // Exceptions are only logged, and only when they carry a message; the callback is
                // not invoked on this path.
                val message = th.message
                if (message != null) {
                    TSLog.e(collectorContext, TSModuleInfoRiskIDImp, message, th)
                }
            }
        } else {
            // Before initialization there is no context, so the callback, if given, is told
            // directly, without the adapter and without logging.
            actionCallback?.onFailed(
                TransmitSecurityAccountProtectionError.InternalError(
                    TransmitSecurityError.InternalError("${TSAccountProtection::class.java.simpleName} IS NOT INITIALIZED")
                )
            )
        }
    }


    @Keep
    @JvmStatic
    fun clearUser() {
        // Passes null in the slot that setUserID fills and null for the other two details; before
        // initialization the call is ignored.
        val transmitSecurityRiskIDController = transmitSecurityRiskIDController
        if (transmitSecurityRiskIDController != null) {
            val appContext = transmitSecurityRiskIDController.context
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "Set user id controller user api")
            val initTracker = transmitSecurityRiskIDController.initTracker
            SdkInitializer.saveUserDetails(appContext, null, null, null)
        }
    }

    @Keep
    @JvmStatic
    fun disableInteractionCollector() {
        // Only sets the flag; see isInteractionCollectorDisabled for when it takes effect.
        this.isInteractionCollectorDisabled = true
    }

    /**
     * Delivers the current session token to the callback, refreshing it first when it is empty or expired.
     */
    @Keep
    @JvmStatic
    fun getSessionToken(callback: ISessionTokenCallback) {
        transmitSecurityRiskIDController?.let {
            val appContext = it.context
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "Session token controller")
            val instance = SessionTokenNotifier
            val configManager: ConfigManager =
                ConfigManager.factory.getConfigManager(appContext)
            // The disabled check applies only once a configuration model exists, so a token
            // request made before any configuration still goes ahead.
            if (configManager.configurationModel != null && !configManager.isSdkEnabled()) {
                TSLog.d(
                    appContext,
                    TSModuleInfoRiskIDImp,
                    "getSessionToken is ignored because SdkEnabled is false"
                )
                callback.onFailed(
                    TransmitSecurityAccountProtectionError.Disabled(
                        TransmitSecurityError.Disabled(String.format("%s IS DISABLED", "TSAccountProtection"))
                    )
                )
                return@let
            }
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "getSessionToken() is being called")
            // Emptiness and expiry are computed separately for logging; the decision below needs
            // both to be false.
            val isTokenEmpty: Boolean = instance.lastSessionToken.isEmpty()
            if (isTokenEmpty) {
                TSLog.d(appContext, TSModuleInfoRiskIDImp, "Session token is empty")
            }
            val tokenExpired = BaseOperation.isTokenExpired(instance.lastSessionToken)
            if (tokenExpired) {
                TSLog.d(appContext, TSModuleInfoRiskIDImp, "Session token is expired")
            }
            // An expired but non-empty token is handled exactly like a missing one and triggers
            // the refresh path.
            if (!isTokenEmpty && !tokenExpired) {
                TSLog.d(
                    appContext,
                    TSModuleInfoRiskIDImp,
                    "session_token current run time token is valid"
                )
                val token: String = instance.lastSessionToken
                // Clearing the pending flag lets a later expiry start a new refresh instead of
                // queuing behind one that has already finished.
                instance.notificationPending = false
                callback.onSessionToken(token)
            } else {
                // The callback is queued in both refresh cases, so a caller arriving during a
                // refresh waits in the same queue as the first one.
                instance.pendingCallbacks.add(SessionTokenCallbackRef(callback))
                if (instance.notificationPending) {
                    TSLog.d(appContext, TSModuleInfoRiskIDImp, "Refreshing session token is in progress")
                } else {
                    TSLog.d(appContext, TSModuleInfoRiskIDImp, "Refreshing session token")
                    // Set before the collectors start, so later callers only queue rather than
                    // starting a second refresh.
                    instance.notificationPending = true
                    // The collection manager is created lazily on the first refresh and reused
                    // afterwards.
                    if (CollectionManager.instance == null) {
                        CollectionManager.instance = CollectionManager(appContext)
                    }
                    CollectionManager.instance?.startCollectors()
                }
            }
        } ?: run {
            // The let block always yields Unit, never null, so this branch runs only when no
            // controller exists.
            callback.onFailed(
                TransmitSecurityAccountProtectionError.InternalError(
                    TransmitSecurityError.InternalError("${TSAccountProtection::class.java.simpleName} IS NOT INITIALIZED")
                )
            )
        }
    }

    /**
     * On the first call, it builds the controller and initializes it with the caller's class name,
     * the given settings and the interaction-collector flag. On later calls, every new setting
     * except the caller is ignored. The caller is registered in CallerRegistry, sdkEnabledFlag is
     * set to false, and a configurationUpdated intent naming SDKEnabled is broadcast if that
     * changed what isSdkEnabled reports.
     */
    @Throws(TSAccountProtectionInitializeException::class)
    private fun initRiskID(context: Context, baseUrl: String?, clientID: String, extraId: String?, initConfiguration: TSInitSDKConfiguration?) {
        synchronized(lock) {
            // An empty client id is rejected even on repeat calls, before any state is touched;
            // the exception names client_id as the missing value.
            if (clientID.isEmpty()) {
                throw TSAccountProtectionInitializeException(CollectionsUtil.singletonList("client_id"))
            }
            // Frame 4 is taken as the calling class; when that frame still belongs to this object,
            // as when a deprecated init or a default-argument overload adds a frame, frame 5 is
            // used instead.
            val stackTraceElement = Thread.currentThread().stackTrace[4]
            var caller = stackTraceElement.className
            val caller2 = stackTraceElement.className
            val canonicalName = TSAccountProtection::class.java.canonicalName
            if (canonicalName == caller2) {
                caller = Thread.currentThread().stackTrace[5].className
            }
            transmitSecurityRiskIDController?.let {
                CallerRegistry.callers.add(CallerRegistry.register(caller))
                val configManager = ConfigManager.factory.getConfigManager(it.context)
                val sdkEnabled: Boolean = configManager.isSdkEnabled()
                configManager.sdkEnabledFlag = false
                // Comparing before and after means the broadcast goes out only when the flag
                // change alters isSdkEnabled, for example true before and false after.
                if (configManager.isSdkEnabled() != sdkEnabled) {
                    val arrayList =
                        CollectionsUtil.toArrayList(TSDRSAC.SDKEnabled)
                    try {
                        val appContext = configManager.context
                        val intent =
                            Intent(appContext, ConfigurationDataListenerBR::class.java)
                        intent.setAction("configurationUpdated")
                        val bundle = Bundle()
                        // The changed key is packed into the bundle, so the receiver learns which
                        // configuration entry moved.
                        BlockCipherState.putStates(bundle, arrayList)
                        intent.putExtras(bundle)
                        appContext.sendBroadcast(intent)
                    } catch (th: Throwable) {
                        // Broadcast failures are logged rather than rethrown, so a repeat
                        // initialization does not fail at this step.
                        val message = th.message
                        if (message != null) {
                            TSLog.e(
                                configManager.context,
                                TSModuleInfoRiskIDImp,
                                message,
                                th
                            )
                        }
                    }
                }
            } ?: run {
                // Assigned before initialize runs, so the controller counts as present even if its
                // initialize call throws.
                transmitSecurityRiskIDController =
                    InitController(context)
                transmitSecurityRiskIDController?.initialize(
                    caller,
                    baseUrl,
                    clientID,
                    extraId,
                    initConfiguration,
                    isInteractionCollectorDisabled
                )
                TSLog.d(
                    context,
                    TSModuleInfoRiskIDImp,
                    "Account Protection SDK 2.2.5 was successfully initialized"
                )
            }
        }
    }

    /**
     * Reads the client id and base URL from string resources looked up by name at run time. Each
     * one that is missing or empty adds its resource name to the list, so with neither defined the
     * exception names both and nothing is initialized.
     */
    @Keep
    @JvmStatic
    @Throws(TSAccountProtectionInitializeException::class)
    fun initializeSDK(context: Context) {
        val arrayList = ArrayList<String>()
        var str2: String? = null
        var str: String? = null
        try {
            str = context.getString(
                context.resources.getIdentifier("transmit_security_client_id", "string", context.packageName)
            )
        } catch (th: Throwable) {
            // missing resource is reported below
        }
        var z = str.isNullOrEmpty()
        if (z) {
            arrayList.add("transmit_security_client_id")
        }
        try {
            str2 = context.getString(
                context.resources.getIdentifier("transmit_security_base_url", "string", context.packageName)
            )
        } catch (th: Throwable) {
            // missing resource is reported below
        }
        z = str2.isNullOrEmpty()
        if (z) {
            arrayList.add("transmit_security_base_url")
        }
        if (arrayList.isNotEmpty()) {
            throw TSAccountProtectionInitializeException(arrayList)
        }
        // The list check above ensures str is non-null and non-empty by this point.
        initRiskID(
            context = context,
            baseUrl = str2,
            clientID = str!!,
            extraId = null,
            initConfiguration = null
        )
    }

    @Keep
    @JvmStatic
    fun setLoggingEnabled(enable: Boolean) {
        TSLog.setLoggingEnabled(enable)
    }

    @Keep
    @JvmStatic
    fun setUserID(userID: String) {
        // Stores only the user id, in the last slot, with the other two details null; before
        // initialization the call is ignored and the id is not kept for later.
        val transmitSecurityRiskIDController = transmitSecurityRiskIDController
        if (transmitSecurityRiskIDController != null) {
            val appContext = transmitSecurityRiskIDController.context
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "Set user id controller user api")
            val initTracker = transmitSecurityRiskIDController.initTracker
            SdkInitializer.saveUserDetails(appContext, null, null, userID)
        }
    }

}
