/*
 * Static logging facade whose methods, callable from Java through @JvmStatic, forward the context,
 * module info and message to TSLogger.
 */
package com.ts.coresdk

import android.content.Context

import androidx.annotation.Keep

import com.ts.coresdk.logger.core.TSLogger

@Keep
object TSLog {
    @JvmStatic
    fun d(context: Context, info: ITSModuleInfo, message: String) {
        TSLogger.logVerbose(context, info, message)
    }

    @JvmStatic
    fun v(context: Context, info: ITSModuleInfo, message: String) {
        TSLogger.logDebug(context, info, message)
    }

    @JvmStatic
    fun i(context: Context, info: ITSModuleInfo, message: String) {
        TSLogger.logInfo(context, info, message)
    }

    @JvmStatic
    fun w(context: Context, info: ITSModuleInfo, message: String) {
        TSLogger.logWarning(context, info, message)
    }

    /**
     * The throwable is optional so plain error messages need no exception; TSNetworkManager passes
     * its caught failures here.
     */
    @JvmStatic
    fun e(context: Context, info: ITSModuleInfo, message: String, e: Throwable? = null) {
        TSLogger.logError(context, info, message, e)
    }

    /**
     * Takes no context or module info; only the flag is handed to TSLogger.
     */
    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        TSLogger.setEnabled(enabled)
    }
}
