package unnamed

import com.obridex.accountprotection.TSInitSDKConfiguration

/**
 * Data class representing SDK initialization configuration.
 * 
 * Encapsulates all parameters needed for SDK initialization.
 */
internal data class SDKInitializationConfig(
    val caller: String,
    val baseUrl: String?,
    val clientID: String,
    val userID: String?,
    val configuration: TSInitSDKConfiguration?,
    val isInteractionTypeDisabled: Boolean
)
