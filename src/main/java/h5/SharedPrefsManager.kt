package h5

import android.content.Context
import i5.PreferencesRegistry

/**
 * Entry point of the SDK's preferences: one per process, holding the application context that the
 * modules' stores are opened with (TSSharedPreferencesSDK also locks on it to clear a store).
 */
class SharedPrefsManager private constructor(val appContext: Context) {
    /**
     * The module's string under key, read under this manager's lock like TSSharedPreferencesSDK's
     * getString by module info: null when the store cannot be opened or the read fails.
     */
    fun getString(moduleName: String, key: String, defaultValue: String?): String? =
        synchronized(this) {
            try {
                PreferencesRegistry.createOrReuse(appContext, moduleName)?.getString(key, defaultValue)
            } catch (t: Throwable) {
                null
            }
        }

    fun remove(moduleName: String, key: String) {
        try {
            synchronized(this) {
                PreferencesRegistry.createOrReuse(appContext, moduleName)?.remove(key)
            }
        } catch (t: Throwable) {
        }
    }

    companion object {
        @Volatile
        private var instance: SharedPrefsManager? = null

        @JvmStatic
        fun getInstance(context: Context): SharedPrefsManager =
            instance ?: synchronized(this) {
                instance ?: SharedPrefsManager(context.applicationContext).also { instance = it }
            }
    }
}
