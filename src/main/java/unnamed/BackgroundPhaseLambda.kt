/*
 * Runs the background initialization phase as a suspend lambda, in a fixed order: it sets up the
 * runtime params manager, optionally disables interaction collection, registers the configured
 * caller, saves user details through the initializer and starts the configuration manager. The
 * configuration manager is started in a coroutine that is not awaited. An exception in the
 * interaction step stops every step after it.
 */
package unnamed

import android.content.Context
import com.google.common.reflect.y_2
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.TSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BackgroundPhaseLambda(
    private val initializer: SDKInitializationManager,
    private val context: Context,
    private val params: SDKInitializationConfig
): suspend () -> Unit {
    override suspend operator fun invoke() {
        initializer.logDebug(context, "Executing background initialization phase")
        TSRuntimeParamsManager.init(context)
        initializer.logDebug(context, "Runtime params manager initialized")

        if (params.isInteractionTypeDisabled) {
            try {
                // Lazily create the shared interaction collector and mark it disabled
                if (y_2.h == null) {
                    y_2.h = y_2(context, 14)
                }
                y_2.h!!.g = true
                TSLog.d(context, TSModuleInfoRiskIDImp, "Interaction collector disabled by user")
            } catch (e: Exception) {
                TSLog.e(context, TSModuleInfoRiskIDImp,"Failed to disable interaction collector", e)
                // Rethrowing means that when this step fails, the caller is not registered, user
                // details are not saved and configuration loading is not started.
                throw e
            }
        }

        CallerRegistry.initializers.add(CallerRegistry.toInitializer(params.caller))
        initializer.logDebug(context, "Initializer added")

        initializer.saveUserDetails(
            context,
            params.baseUrl,
            params.clientID,
            params.userID
        )
        initializer.logDebug(context, "User details saved")

        val configManager = ConfigManager.getInstance(context)
        // The launch is not awaited, so the completion message can be logged before the
        // configuration manager has actually started.
        GlobalScope.launch(Dispatchers.IO, block = ConfigManagerStartLambda(configManager))
        initializer.logDebug(context, "Risk ID configuration manager initialized")

        initializer.logDebug(context, "Background initialization phase completed")
    }
}
