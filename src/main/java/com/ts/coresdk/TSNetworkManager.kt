/*
 * Builds network service instances of a caller-given interface through NetworkController; any
 * Throwable is logged via TSLog.e with the caller's module info and becomes a null result. Two
 * overloads take individual options, one adding an optional BrinoVia session; the third takes a
 * RetrofitDispatcherFullConfig.
 */
package com.ts.coresdk

import android.content.Context

import androidx.annotation.Keep

import com.ts.coresdk.crypto.session.BrinoVia

import network.NetworkController

@Keep
object TSNetworkManager {
    fun <T : Any> create(
        context: Context,
        info: ITSModuleInfo,
        baseUrl: String,
        urls: List<String>?,
        clazz: Class<T>,
        gzipEnabled: Boolean = false,
        additionalHeaders: Map<String, String>? = null,
        cacheEnabled: Boolean = false,
        config: RetrofitDispatcherConfig? = null
    ): T? {
        return try {
            // Passes null for the session, so this overload is the variant without BrinoVia.
            NetworkController.create(context, info, baseUrl, urls, clazz, gzipEnabled, additionalHeaders, cacheEnabled, config, null)
        } catch (e: Throwable) {
            TSLog.e(context, info, "error in TSNetworkManager.create", e)
            null
        }
    }

    fun <T : Any> create(
        context: Context,
        info: ITSModuleInfo,
        baseUrl: String,
        urls: List<String>?,
        clazz: Class<T>,
        gzipEnabled: Boolean = false,
        additionalHeaders: Map<String, String>? = null,
        cacheEnabled: Boolean = false,
        config: RetrofitDispatcherConfig? = null,
        session: BrinoVia? = null
    ): T? {
        return try {
            NetworkController.create(context, info, baseUrl, urls, clazz, gzipEnabled, additionalHeaders, cacheEnabled, config, session)
        } catch (e: Throwable) {
            // A distinct message tag separates failures from this session-aware overload in the
            // log.
            TSLog.e(context, info, "error in TSNetworkManager.create3", e)
            null
        }
    }

    /**
     * Because config has a default but precedes required parameters, callers omit it only by
     * naming baseUrl and clazz.
     */
    fun <T : Any> create(
        context: Context,
        info: ITSModuleInfo,
        config: RetrofitDispatcherFullConfig? = null,
        baseUrl: String,
        clazz: Class<T>
    ): T? {
        return try {
            NetworkController.createFromFullConfig(context, info, config, baseUrl, clazz)
        } catch (e: Throwable) {
            TSLog.e(context, info, "error in TSNetworkManager.create", e)
            null
        }
    }
}
