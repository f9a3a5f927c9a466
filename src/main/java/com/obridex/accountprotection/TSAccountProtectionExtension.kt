/*
 * Keeps one process-wide extension object whose actions property exposes an
 * AccountProtectionStopper built from the application context. getInstance creates it with
 * double-checked locking over a volatile field, and later calls ignore their argument.
 */
package com.obridex.accountprotection

import android.app.Application

import androidx.annotation.Keep

import unnamed.AccountProtectionStopper

@Keep
class TSAccountProtectionExtension private constructor(context: Application) {
    private val stopper = AccountProtectionStopper(context.applicationContext)

    val actions: TSAccountProtectionExtensionInterface get() = stopper

    @Keep
    companion object {
        @Volatile
        private var instance: TSAccountProtectionExtension? = null

        @Keep
        @JvmStatic
        fun getInstance(context: Application): TSAccountProtectionExtension {
            return instance ?: synchronized(this) {
                instance ?: TSAccountProtectionExtension(context).also { instance = it }
            }
        }
    }
}
