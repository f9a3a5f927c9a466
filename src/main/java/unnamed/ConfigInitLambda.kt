/*
 * Logs the start, then holds the initializer's lock while loading the key pair in the background
 * and refreshing the repository configuration. It then moves the manager's state from 1 to 2 and
 * releases the lock. Any throwable is caught and logged here instead of propagating.
 */
package unnamed

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Runs inside the parent CoroutineScope.
 */
internal class ConfigInitLambda(private val manager: ConfigManager) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val ctx = manager.context
            TSLog.d(ctx, TSModuleInfoRiskIDImp, "Risk configuration initialized")

            manager.initializer.lock()

            // Only state 1 starts the load and refresh, so repeated calls with state 2 skip both.
            if (manager.state == 1) {
                // Load in the background while the configuration is refreshed
                manager.configJob = scope.async {
                    ConfigLoadLambda(manager).invoke()
                }

                manager.repository.refreshConfiguration()

                manager.state = 2
            }

            manager.initializer.unlock(null)
        } catch (e: Throwable) {
            // A throwable without a message is not logged.
            e.message?.let { TSLog.e(manager.context, TSModuleInfoRiskIDImp, it, e) }
        }
    }
}
