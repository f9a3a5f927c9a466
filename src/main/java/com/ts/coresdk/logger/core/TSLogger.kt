/*
 * Logs SDK messages at five severities. Info, warning and error also print to Logcat when the
 * process-wide enabled flag is set. Every call then goes to writeEntry, which stores an entry only
 * if the module's logger is enabled for the context, so entries can be stored while Logcat output
 * is off. Any throwable is caught and printed under the TSLog tag, so logging never passes an
 * exception to the caller.
 */
package com.ts.coresdk.logger.core

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.logger.db.TSLogEntity
import registry.ModuleRegistry

/**
 * This is the TSLog API (similar to Log).
 * Messages are printed to Logcat only when enabled, and are stored as log entries
 * whenever the module's logger is enabled.
 */
@Keep
object TSLogger {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    private fun isEnabled() = enabled

    fun logVerbose(
        context: Context,
        module: ITSModuleInfo,
        message: String
    ) {
        try {
            if (isEnabled()) {
                module.subSystemName()
            }
            // Severity is a fixed number that each public method sets, from 1 for verbose up to 5
            // for error.
            writeEntry(context, 1, module, message)
        } catch (e: Throwable) {
            Log.e("TSLog", e.toString())
        }
    }

    fun logDebug(
        context: Context,
        module: ITSModuleInfo,
        message: String
    ) {
        try {
            if (isEnabled()) {
                module.subSystemName()
            }
            writeEntry(context, 2, module, message)
        } catch (e: Throwable) {
            Log.e("TSLog", e.toString())
        }
    }

    fun logInfo(
        context: Context,
        module: ITSModuleInfo,
        message: String
    ) {
        try {
            if (isEnabled()) {
                Log.i(module.subSystemName(), message)
            }
            writeEntry(context, 3, module, message)
        } catch (e: Throwable) {
            Log.e("TSLog", e.toString())
        }
    }

    fun logWarning(
        context: Context,
        module: ITSModuleInfo,
        message: String
    ) {
        try {
            if (isEnabled()) {
                Log.w(module.subSystemName(), message)
            }
            writeEntry(context, 4, module, message)
        } catch (e: Throwable) {
            Log.e("TSLog", e.toString())
        }
    }

    fun logError(
        context: Context,
        module: ITSModuleInfo,
        message: String,
        error: Throwable?
    ) {
        try {
            if (isEnabled()) {
                // The Logcat text joins message and error with ". ", e.g. "failed.
                // java.io.IOException: x". The stored text joins them with no separator, and a
                // null error adds nothing there.
                Log.e(
                    module.subSystemName(),
                    "$message${". " + (error ?: "")}",
                    error
                )
            }
            writeEntry(context, 5, module, "$message${"" + (error ?: "")}")
        } catch (e: Throwable) {
            Log.e("TSLog", e.toString())
        }
    }

    private fun writeEntry(context: Context, logLevel: Int, module: ITSModuleInfo, message: String) {
        if (module.isLoggerEnabled(context)) {
            // Caller class and method come from a fixed stack frame index. Adding or removing a
            // call layer between the public methods and writeEntry changes which frame is
            // recorded.
            val methodName = Thread.currentThread().stackTrace[5].methodName
            val className = Thread.currentThread().stackTrace[5].className
            // set max message length to 300
            val logMessage = if (message.length > 300) message.substring(0, 300) else message
            val log = TSLogEntity(
                severity = logLevel,
                className = className,
                methodName = methodName,
                text = logMessage,
                packageName = context.packageName,
                subSystemName = module.subSystemName(),
                timestamp = System.currentTimeMillis(),
            )
            val moduleRegistry = ModuleRegistry[context]
            // The entry is dispatched as a one-element list, together with its module, through the
            // context's ModuleRegistry.
            moduleRegistry.dispatcher.dispatch(listOf(log), module)
        }
    }
}
