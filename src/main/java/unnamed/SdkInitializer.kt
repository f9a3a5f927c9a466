package unnamed

import android.app.Application
import android.content.Context
import android.os.Looper

import androidx.lifecycle.ProcessLifecycleOwner
import com.google.common.reflect.y_2
import com.obridex.accountprotection.collection.dynamic.ActivityLifecycleCallbacksHandler
import com.obridex.accountprotection.collection.dynamic.TSAppLifecycleObserver
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.TSLog
import config.LazyFactory
import events.EventBatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import riskid.RiskIdCollector

/**
 * SDK initializer.
 * 
 * Runs the main-thread initialization phase of the SDK and saves
 * user details, logging each step.
 */
internal class SdkInitializer {

    /**
     * Initializes the SDK on the main thread.
     * 
     * This method ensures that all SDK components are initialized
     * on the main thread.
     * 
     * @param context The application context
     * @param config Configuration parameters for initialization
     */
    fun initializeOnMainThread(
        context: Context,
        config: SDKInitializationConfig
    ) {
        try {
            // Calling runBlocking(Dispatchers.Main) from the main thread would block the thread it
            // waits on, so the work runs directly here instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TSLog.d(context, TSModuleInfoRiskIDImp, "Executing main thread initialization phase (already on main thread)")
                initializeSdk(context, config)
            } else {
                // Exceptions thrown inside runBlocking come back to this thread and reach the
                // catch below.
                TSLog.d(context, TSModuleInfoRiskIDImp, "Switching to main thread for initialization phase")
                // Blocks the calling thread until the main-thread phase has finished
                runBlocking(Dispatchers.Main) {
                    initializeSdk(context, config)
                }
            }
        } catch (e: Exception) {
            TSLog.e(context, TSModuleInfoRiskIDImp, "Main thread initialization phase failed", e)
            // The exception is logged and then rethrown unchanged, so the caller still sees the
            // failure.
            throw e
        }
    }

    /**
     * Core SDK initialization logic.
     * Initializes all required components in order.
     * 
     * @param context The application context
     * @param config Configuration parameters
     */
    private fun initializeSdk(
        context: Context,
        config: SDKInitializationConfig
    ) {
        // This is stored first in the phase. A null configuration is stored as is.
        LazyFactory.sdkConfiguration = config.configuration
        TSLog.d(context, TSModuleInfoRiskIDImp, "Thread-safe initialization phase completed")

        // This throws ClassCastException unless the context passed in is the Application itself.
        val application = context as Application
        // Adding an observer to the process lifecycle has to happen on the main thread, and this
        // phase guarantees that.
        if (TSAppLifecycleObserver.instance == null) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(TSAppLifecycleObserver.a(application))
        }
        TSLog.d(context, TSModuleInfoRiskIDImp, "Lifecycle observers registered successfully")

        // The instance is created only on the first call. Later calls reuse the stored one.
        if (y_2.h == null) {
            y_2.h = y_2(context, 14)
        }
        val dynamicCollectionManager = y_2.h.e as DynamicCollectionManager
        (dynamicCollectionManager.context.applicationContext as Application)
            .unregisterActivityLifecycleCallbacks(dynamicCollectionManager.lifecycleHandler as ActivityLifecycleCallbacksHandler)
        (dynamicCollectionManager.context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(dynamicCollectionManager.lifecycleHandler as ActivityLifecycleCallbacksHandler)
        TSLog.d(context, TSModuleInfoRiskIDImp, "Dynamic collection manager started")

        val collector = RiskIdCollector.configHolder.getInstance(context = context)
        (collector.context.applicationContext as Application).unregisterActivityLifecycleCallbacks(collector)
        (collector.context.applicationContext as Application).registerActivityLifecycleCallbacks(collector)
        TSLog.d(context, TSModuleInfoRiskIDImp, "Events manager initialized")
        TSLog.d(context, TSModuleInfoRiskIDImp, "Main thread initialization phase completed")
    }

    companion object {
        /**
         * Saves user details for SDK identification.
         * 
         * @param context The application context
         * @param baseUrl The base URL for API communication
         * @param clientId The client ID
         * @param userID The user ID (optional)
         */
        fun saveUserDetails(context: Context, baseUrl: String?, clientId: String?, userID: String?) {
            try {
                TSLog.d(context, TSModuleInfoRiskIDImp, "Saving user details - baseUrl: $baseUrl, clientId: $clientId, userID: $userID")

                // A null baseUrl leaves the stored value unchanged instead of clearing it. The
                // same applies to clientId.
                baseUrl?.let {
                    TSRuntimeParamsManager.baseUrl = it
                    TSLog.d(context, TSModuleInfoRiskIDImp, "Base URL set: $it")
                }

                clientId?.let {
                    TSRuntimeParamsManager.clientID = it
                    TSLog.d(context, TSModuleInfoRiskIDImp, "Client ID set: $it")
                }

                // Always trigger events when calling this method, regardless of values
                val previousUserId = TSRuntimeParamsManager.userID
                // The previous ID is read before userID is updated below, so the event carries
                // both the old and the new ID.
                val identificationEvent = AnalyticsEvent().apply {
                    putNonEmptyString(key = "previous_user_id", value = previousUserId)
                    putNonEmptyString(key = "user_id", value = userID)
                }.let { dataPayload ->
                    InteractionEvent(
                        triggerAction = "identification",
                        timestamp = System.currentTimeMillis(),
                        data = dataPayload
                    )
                }

                val collector = RiskIdCollector.configHolder.getInstance(context)
                val eventBatch = EventBatch(9)
                (eventBatch.events as MutableList<Any?>).add(identificationEvent)
                // The event is sent before userID changes. A null userID still produces an event
                // and then clears the stored ID to an empty string.
                collector.triggerData(
                    eventBatch,
                    null
                )
                TSLog.d(context, TSModuleInfoRiskIDImp, "Identification event triggered")

                // Only set userID if it's not null
                userID?.let {
                    TSRuntimeParamsManager.userID = it
                    TSLog.d(context, TSModuleInfoRiskIDImp, "User ID set: $it")
                } ?: run {
                    // If userID is null, set it to empty string
                    TSRuntimeParamsManager.userID = ""
                    TSLog.d(context, TSModuleInfoRiskIDImp, "User ID cleared")
                }
            } catch (e: Exception) {
                // Failures are logged and swallowed here, unlike initializeOnMainThread, which
                // rethrows them.
                TSLog.e(context, TSModuleInfoRiskIDImp, "Failed to save user details", e)
            }
        }
    }
}
