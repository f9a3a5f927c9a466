/*
 * Wraps the SDK's main initialization call as a suspend lambda, passing the stored context and
 * config to the initializer.
 */
package unnamed

import android.content.Context

internal class MainThreadPhaseLambda(
    private val initializer: SDKInitializationManager,
    private val context: Context,
    private val params: SDKInitializationConfig
): suspend () -> Unit {
    override suspend operator fun invoke() {
        initializer.initializeSdk(
            context,
            params
        )
    }
}
