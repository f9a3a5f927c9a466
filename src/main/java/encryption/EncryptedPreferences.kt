/*
 * Keeps settings in an encrypted SharedPreferences file named by the caller, opened once when the
 * object is built. The typed getters all funnel into getValue, which picks the matching
 * SharedPreferences getter by class while holding lock and returns the caller's default on any
 * exception. remove also holds lock, while putValue writes by the value's runtime type into
 * whichever SharedPreferences it is handed.
 */
package encryption

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys

class EncryptedPreferences(context: Context, name: String) {
    val appContext: Context = context.applicationContext
    val lock = Any()
    /**
     * The master key alias comes from the Android Keystore through MasterKeys. Names are encrypted
     * with deterministic AES256_SIV, so a given key always maps to the same stored entry, and
     * values are encrypted with AES256_GCM.
     */
    val prefs: SharedPreferences = run {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        EncryptedSharedPreferences.create(
            name,
            masterKeyAlias,
            appContext,
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Only String, Int, Boolean, Float and Long values are written. A null or any other type
     * matches no branch, so nothing happens, and runCatching swallows any exception.
     */
    fun putValue(sp: SharedPreferences, key: String?, value: Any?) {
        runCatching {
            when {
                value is String -> {
                    val encr = sp.edit()
                    encr.putString(key, value)
                    encr.apply()
                }

                value is Int -> {
                    val encr = sp.edit()
                    encr.putInt(key, value)
                    encr.apply()
                }

                value is Boolean -> {
                    val encr = sp.edit()
                    encr.putBoolean(key, value)
                    encr.apply()
                }

                value is Float -> {
                    val encr = sp.edit()
                    encr.putFloat(key, value)
                    encr.apply()
                }

                value is Long -> {
                    val encr = sp.edit()
                    encr.putLong(key, value)
                    encr.apply()
                }
            }
        }
    }

    fun getFloat(key: String?, default: Float): Float {
        val clazz = Float::class
        return getValue(key, default, clazz.java) as Float
    }

    /**
     * The default comes before the key, as in getInt; for example getLong(0L, "last") returns 0
     * when nothing is stored.
     */
    fun getLong(default: Long, key: String?): Long {
        val clazz = Long::class
        return getValue(key, default, clazz.java) as Long
    }

    fun getBoolean(key: String?, default: Boolean): Boolean {
        val clazz = Boolean::class
        return getValue(key, default, clazz.java) as Boolean
    }

    fun getString(key: String?, default: String?): String? {
        val clazz = String::class
        return getValue(key, default, clazz.java)
    }

    fun getInt(default: Int, key: String?): Int {
        val clazz = Int::class
        return getValue(key, default, clazz.java) as Int
    }

    // Reads a value of the given type; a missing value or any failure yields the default.
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getValue(key: String?, default: Any?, clazz: Class<T>): T? = runCatching {
        synchronized(lock) {
            // Any class outside the five listed is read as a string with a null default.
            val result: Any? = when (clazz) {
                String::class.java -> prefs.getString(key, default as String?)
                Int::class.java -> prefs.getInt(key, default as Int)
                Boolean::class.java -> prefs.getBoolean(key, default as Boolean)
                Float::class.java -> prefs.getFloat(key, default as Float)
                Long::class.java -> prefs.getLong(key, default as Long)
                else -> prefs.getString(key, null)
            }
            // A null result, which only the string branches can give, is replaced by the default
            // cast to T.
            if (result != null) result as T else default as T?
        }
    }.getOrDefault(default as T?)

    fun remove(key: String?) {
        runCatching {
            synchronized(lock) {
                prefs.edit().remove(key).apply()
            }
        }
    }
}
