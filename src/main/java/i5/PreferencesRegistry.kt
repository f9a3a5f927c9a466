package i5

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import encryption.EncryptedPreferences

/**
 * The encrypted preference store of each SDK module (named after the module), opened on first use
 * and reused after that.
 */
object PreferencesRegistry {
    private val stores = HashMap<String, EncryptedPreferences>()

    /**
     * Null when the store cannot be opened (its master key or file fails); TSSharedPreferencesSDK
     * then drops writes and reads defaults.
     */
    @Synchronized
    fun createOrReuse(context: Context, moduleName: String): EncryptedPreferences? =
        stores[moduleName]
            ?: runCatching { EncryptedPreferences(context, moduleName) }.getOrNull()?.also { stores[moduleName] = it }

    fun createOrReuse(context: Context, moduleInfo: ITSModuleInfo): EncryptedPreferences? =
        createOrReuse(context, moduleInfo.subSystemName())

    /**
     * Clears the values of the module's open store and forgets it.
     */
    @Synchronized
    fun clean(moduleName: String) {
        stores.remove(moduleName)?.prefs?.edit()?.clear()?.apply()
    }
}
