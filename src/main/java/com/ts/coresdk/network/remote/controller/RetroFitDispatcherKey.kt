package com.ts.coresdk.network.remote.controller

import androidx.annotation.Keep

/**
 * Represents a unique key for identifying a specific Retrofit dispatcher configuration.
 *
 * It includes all parameters that define a unique dispatcher setup, such as base URL,
 * custom headers, and network settings.
 */
@Keep
data class RetroFitDispatcherKey(
    val baseUrl: String,
    val forbiddenUrls: List<String>?,
    val gzipEnabled: Boolean?,
    val additionalHeaders: Map<String, String>?,
    val maxParallelRequest: Int?,
    val retryCount: Int?,
    val connectionTimeoutInSeconds: Long?,
    val name: String?
)
