/*
 * Calls loadKeyPair with the manager's context and returns its result as an untyped Any?.
 */
package unnamed

import com.obridex.accountprotection.collection.configuration.providers.loadKeyPair

/**
 * Runs inside ConfigInitLambda's async block.
 */
internal class ConfigLoadLambda(private val manager: ConfigManager) {
    suspend operator fun invoke(): Any? {
        return loadKeyPair(manager.context)
    }
}
