/*
 * Builds an SDKInitializationConfig from the caller's parameters and runs an SdkInitializer's
 * synchronous phase on the calling thread. It then launches the background phase in a new
 * coroutine scope on Dispatchers.IO. Failures are logged, not thrown back to the caller.
 */
package unnamed

import android.content.Context
import com.obridex.accountprotection.TSInitSDKConfiguration
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * SDK initialization controller.
 */
internal class InitController(context: Context) {

    /**
     * Keeps the application context rather than the one passed in, so a shorter-lived context is
     * not held.
     */
    private val context: Context = context.applicationContext

    /**
     * One initializer per controller, shared by both phases so the background phase sees the
     * main-thread work.
     */
    private val initTracker: SdkInitializer = SdkInitializer()

    /**
     * Initializes the SDK with the supplied parameters.
     */

    fun initialize(
        caller: String?,
        baseUrl: String?,
        clientId: String?,
        userID: String?,
        initConfig: TSInitSDKConfiguration?,
        isInteractionTypeDisabled: Boolean
    ) {
        val ctx = context
        TSLog.d(ctx, TSModuleInfoRiskIDImp, "init controller user api")

        val config = SDKInitializationConfig(
            caller,
            baseUrl,
            clientId,
            userID,
            initConfig,
            isInteractionTypeDisabled
        )

        val initializer = initTracker
        TSLog.d(ctx, TSModuleInfoRiskIDImp, "Starting SDK initialization")

        try {
            // 1. Synchronous component initialization
            initializer.initializeOnMainThread(ctx, config)

            // 2. Background initialization, dispatched on Dispatchers.IO
            try {
                // launch returns at once, so exceptions thrown inside the coroutine never reach
                // these catch blocks; only failures while creating or launching do.
                CoroutineScope(Dispatchers.IO).launch {
                    BackgroundPhaseLambda(initializer, ctx, config).invoke()
                }
            } catch (e: Exception) {
                TSLog.e(ctx, TSModuleInfoRiskIDImp, "Background initialization phase failed", e)
                // Rethrowing sends the failure to the outer catch, which logs it again as an
                // overall failure.
                throw e
            }

        } catch (e: Exception) {
            // Swallowed here, so initialize returns normally even when initialization fails.
            TSLog.e(ctx, TSModuleInfoRiskIDImp, "SDK initialization failed", e)
        }

    }

}
