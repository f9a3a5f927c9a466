/*
 * Holds mutable process-wide settings for client, user and the collection endpoint, which other
 * objects such as the riskID module info read. init launches a long-lived coroutine that follows
 * the stored configuration. It passes each new base URL through the baseUrl setter, so the
 * endpoint keeps up with config changes.
 */
package com.obridex.accountprotection.userdetails

import android.content.Context

import androidx.annotation.Keep

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import riskid.RiskIdCollector

@Keep
object TSRuntimeParamsManager {

    private const val DEFAULT_BASE_URL_SUFFIX = "risk-collect/device/"
    private const val OLD_BASE_URL_SUFFIX = "device/"
    private const val DEFAULT_BASE_URL = "https://api.riskservice.example/"

    var clientID : String = ""
    var userID : String = ""
    private var globalBaseUrl  = DEFAULT_BASE_URL
    var baseUrl = "${globalBaseUrl}${DEFAULT_BASE_URL_SUFFIX}"
        // Normalizes the trailing slash and appends the device suffix unless one is already present
        set(value) {
            val url = if (value.endsWith("/")) value else "$value/"
            globalBaseUrl = url
            field = if (url.contains(OLD_BASE_URL_SUFFIX)) url else url + DEFAULT_BASE_URL_SUFFIX
        }

    private var sessionTokenJob: Job? = null

    // Observes the stored configuration and applies base URL updates
    fun init(context: Context) {
        // Each call starts another collector on the IO dispatcher and keeps only the newest Job
        // reference.
        sessionTokenJob = GlobalScope.launch(Dispatchers.IO) {
            RiskIdCollector.configHolder.load(context = context).state.collect {
                val updatedBaseUrl = it.baseUrl
                if (updatedBaseUrl.isNullOrEmpty()) {
                    // This goes through the setter, so a null or empty URL restores the default
                    // host plus the device suffix.
                    this@TSRuntimeParamsManager.baseUrl = DEFAULT_BASE_URL
                } else {
                    this@TSRuntimeParamsManager.baseUrl = updatedBaseUrl
                }
            }
        }
    }
}
