/*
 * Exposes typed get, put and remove calls on per-module preference stores, each addressed either
 * by a module name string or by an ITSModuleInfo. Every call first fetches the SharedPrefsManager
 * singleton for the context, then asks PreferencesRegistry.createOrReuse for the store bound to
 * the manager's appContext and that module. A null store turns writes into no-ops and the typed
 * reads into the supplied default. Writes lock the store's own lock object and drop any Throwable
 * from putValue, while getString and removeKey for a module info, and clean, lock the manager
 * instance instead, so the two kinds of calls hold different monitors.
 */
package com.ts.coresdk

import android.content.Context
import androidx.annotation.Keep
import h5.SharedPrefsManager
import i5.PreferencesRegistry

@Keep
object TSSharedPreferencesSDK {
  /**
   * Resolves the store for the name on every call; only putValue sits inside the try, so a
   * Throwable from getInstance or createOrReuse still reaches the caller, while one from the write
   * is dropped and the value is simply not stored.
   */
  fun putLong(context: Context, moduleName: String, key: String, value: Long) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    if (sharedPTSUser != null) {
      // Holding the store's lock serialises this write with every other put call that gets the
      // same store object back from createOrReuse.
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  /**
   * Same flow as the name-keyed putLong, with the store looked up from the ITSModuleInfo instead
   * of a name.
   */
  fun putLong(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Long) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun getLong(context: Context, moduleName: String, key: String, defaultValue: Long): Long {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    // Reads without taking the store lock or catching errors; the store's getLong takes the
    // default first and the key second, the reverse of getBoolean and getFloat, so keep that order
    // when editing. A null store or a null result gives defaultValue, e.g. no store with
    // defaultValue 0 returns 0.
    return sharedPTSUser?.getLong(defaultValue, key) ?: defaultValue
  }

  fun getLong(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: Long): Long {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    // Same lookup and fallback as the name-keyed getLong, keyed by ITSModuleInfo.
    return sharedPTSUser?.getLong(defaultValue, key) ?: defaultValue
  }

  fun putString(context: Context, moduleName: String, key: String, value: String) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun putString(context: Context, moduleInfo: ITSModuleInfo, key: String, value: String) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  /**
   * Unlike the typed getters, the lookup and the read both run inside a lock on the
   * SharedPrefsManager instance and inside a try, so any Throwable yields null rather than
   * defaultValue, and a null store also yields null.
   */
  fun getString(context: Context, moduleInfo: ITSModuleInfo, key: String, defaultValue: String?):String? {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    return synchronized(sharedPrefsManager) {
      try{
        val sharedPTSUser =
          PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
        sharedPTSUser?.getString(key, defaultValue)
      }catch (t: Throwable){
        null
      }
    }
  }

  fun getString(context: Context, moduleName: String, key: String, defaultValue: String?): String? {
    // The name-keyed getString goes straight to SharedPrefsManager.getString, bypassing
    // PreferencesRegistry and any lock or try used here, so its null and error behaviour is
    // whatever that method gives.
    return SharedPrefsManager.getInstance(context).getString(moduleName, key, defaultValue)
  }

  fun removeKey(context: Context, moduleName:String, key:String){
    // Delegates removal to SharedPrefsManager.remove without a try, so any Throwable from it
    // propagates.
    SharedPrefsManager.getInstance(context).remove(moduleName,key)
  }

  fun removeKey(context: Context, moduleInfo: ITSModuleInfo, key:String){
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    try{
      // Locks the manager, not the store lock used by the put methods, so this removal does not
      // exclude a concurrent put on the same store; a null store makes the call a no-op and any
      // Throwable is dropped.
      synchronized(sharedPrefsManager){
        PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext,moduleInfo)?.remove(key)
      }
    }catch (t:Throwable){}
  }

  /** Boolean */
  fun putBoolean(context: Context, moduleName: String, key: String, value: Boolean) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser = PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun putBoolean(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Boolean) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun getBoolean(
    context: Context,
    moduleName: String,
    key: String,
    defaultValue: Boolean
  ): Boolean {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    // The store's getBoolean takes the key before the default; a null store gives defaultValue.
    return sharedPTSUser?.getBoolean(key, defaultValue) ?: defaultValue
  }

  fun getBoolean(
    context: Context,
    moduleInfo: ITSModuleInfo,
    key: String,
    defaultValue: Boolean
  ): Boolean {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    return sharedPTSUser?.getBoolean(key, defaultValue) ?: defaultValue
  }

  /** Float */
  fun putFloat(context: Context, moduleName: String, key: String, value: Float) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    // Boolean, float and int writers repeat the putLong pattern: store lookup outside the try,
    // write under the store lock, errors from the write dropped.
    val sharedPTSUser = PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun putFloat(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Float) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun getFloat(
    context: Context,
    moduleName: String,
    key: String,
    defaultValue: Float
  ): Float {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    return sharedPTSUser?.getFloat(key, defaultValue) ?: defaultValue
  }

  fun getFloat(
    context: Context,
    moduleInfo: ITSModuleInfo,
    key: String,
    defaultValue: Float
  ): Float {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    return sharedPTSUser?.getFloat(key, defaultValue) ?: defaultValue
  }

  /** Int */
  fun putInt(context: Context, moduleName: String, key: String, value: Int) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser = PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun putInt(context: Context, moduleInfo: ITSModuleInfo, key: String, value: Int) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    if (sharedPTSUser != null) {
      synchronized(sharedPTSUser.lock) {
        try {
          sharedPTSUser.putValue(sharedPTSUser.prefs, key, value)
        } catch (t: Throwable) {
        }
      }
    }
  }

  fun getInt(context: Context, moduleName: String, key: String, defaultValue: Int): Int {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleName)
    // As with getLong, the store's getInt takes defaultValue before key; with no store and
    // defaultValue -1 the call returns -1.
    return sharedPTSUser?.getInt(defaultValue, key) ?: defaultValue
  }

  fun getInt(
    context: Context,
    moduleInfo: ITSModuleInfo,
    key: String,
    defaultValue: Int
  ): Int {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    val sharedPTSUser =
      PreferencesRegistry.createOrReuse(sharedPrefsManager.appContext, moduleInfo)
    return sharedPTSUser?.getInt(defaultValue, key) ?: defaultValue
  }

  fun clean(context: Context, moduleName: String) {
    val sharedPrefsManager = SharedPrefsManager.getInstance(context)
    try {
      // clean passes only the name to PreferencesRegistry, with no appContext; the manager serves
      // just as the monitor, matching getString and removeKey for a module info, and any Throwable
      // is swallowed.
      synchronized(sharedPrefsManager) {
        PreferencesRegistry.clean(moduleName)
      }
    } catch (t: Throwable) {
    }
  }
}
